/*
 * Stand-in for Google Play services' InterstitialAd: it keeps its unit id and request but never
 * has an ad (no ad network here), so isLoaded() is false and the app's own fallback runs.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
	String adUnitId;
	AdRequest request;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String id) {
		adUnitId = id;
	}

	public void loadAd(AdRequest r) {
		request = r;
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
