/*
 * Stand-in for Google Play services' Tracker: it keeps its settings and sends nothing.
 */
package com.google.android.gms.analytics;

public class Tracker {
	final String trackingId;
	boolean exceptionReporting, advertisingIdCollection, autoActivityTracking;

	Tracker(String id) {
		trackingId = id;
	}

	public void enableExceptionReporting(boolean enable) {
		exceptionReporting = enable;
	}

	public void enableAdvertisingIdCollection(boolean enable) {
		advertisingIdCollection = enable;
	}

	public void enableAutoActivityTracking(boolean enable) {
		autoActivityTracking = enable;
	}
}
