/*
 * Stand-in for Google Play services' AdView: a View that keeps its unit id, size and last request
 * and shows nothing, as there is no ad network here.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
	String adUnitId;
	AdSize adSize;
	AdRequest request;

	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String id) {
		adUnitId = id;
	}

	public void setAdSize(AdSize size) {
		adSize = size;
	}

	public void loadAd(AdRequest r) {
		request = r;
	}
}
