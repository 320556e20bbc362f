/*
 * Stand-in for Google Play services' AdRequest (not served by the registries here): only the
 * members that IntelecAds calls. It carries nothing; no ad network is reached.
 */
package com.google.android.gms.ads;

public class AdRequest {

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
