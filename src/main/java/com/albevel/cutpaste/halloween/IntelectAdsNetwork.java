/*
 * Lets IntelecAds hand banner and interstitial loading to another ad network.
 */
package com.albevel.cutpaste.halloween;

import android.app.Activity;

public interface IntelectAdsNetwork {
	
	 void cargarBanner(Activity act);
	 void cargarInterstitial(Activity act);
}
