/*
 * Stand-in for Google Play services' AdSize: only the size that IntelecAds asks for.
 */
package com.google.android.gms.ads;

public class AdSize {
	public static final AdSize SMART_BANNER = new AdSize();
}
