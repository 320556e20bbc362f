/*
 * Sets up ads and analytics for activities. Each loader stores the activity in the static field,
 * initializes IntelecAds with the banner and interstitial unit ids if the shared static flag is
 * still false, and then requests one kind of ad by its tag constant. The flag and the
 * last-interstitial time are static, so every Common instance shares them. analytics stands apart
 * from the ad methods and configures a Google Analytics tracker.
 */
package com.albevel.cutpaste.halloween;

import android.app.Activity;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class Common {

	/**
	 * Static, so a single initialization covers every instance; any method here that calls
	 * IntelecAds.inicializar sets it.
	 */
	public static boolean inicializado = false;
	boolean interston = false;
	
	
	String bannerAdmob = "ca-app-pub-0000000000000000/0000000000";
	String interstitialAdmob = "ca-app-pub-0000000000000000/1111111111";
	

	public static final String tagNuestroBanner = "0000000001";
	public static final String tagNuestroInterstitial = "0000000002";
	public static final String tagAppWall = "0000000003";
	public static final String tagAppDia = "0000000004";
	
	static String codigoGA = "UA-00000000-0";

	public static GoogleAnalytics analytics;
	public static Tracker tracker;
	public static Activity activity = null;


	/**
	 * Time in ms of the last accepted interstitial request; at 0 the first request always passes
	 * the one-minute check.
	 */
	static long ultimoInterstitial = 0;
	/**
	 * Unlike the loaders, this initializes without checking the flag and also preloads an
	 * interstitial.
	 */
	public void inicializar(Activity a) {
		IntelecAds.inicializar(a, bannerAdmob, interstitialAdmob);
		IntelecAds.cargarInterstitial(a);
		inicializado = true;
	}
	
	public void cargarAppDay(Activity a) {
		activity=a;
		if (!inicializado)
			IntelecAds.inicializar(a, bannerAdmob, interstitialAdmob);
		
		inicializado = true;
		
		IntelecAds.cargarAppDia(a, tagAppDia);
	}
	
	public void cargarBannerOp(Activity a) {
		activity=a;
		if (!inicializado) {
			IntelecAds.inicializar(a, bannerAdmob, interstitialAdmob);
			inicializado = true;
		}
		IntelecAds.cargarBanner(a, tagNuestroBanner);
	}
	
	public void cargarInterstitialOp(Activity a) {
		activity=a;
		// Allows one interstitial per 60 s. If the last one was at t=0, a call at 59999 ms is
		// dropped and a call at 60000 ms goes ahead. The time is stored before the show call, so
		// the window restarts whatever that call does.
		if (System.currentTimeMillis()-ultimoInterstitial >= 60000) { 

			ultimoInterstitial = System.currentTimeMillis();

			interston = true; 
			if (!inicializado) { 
				IntelecAds.inicializar(a, bannerAdmob, interstitialAdmob); 
				inicializado = true; 
			}
			IntelecAds.mostrarInterstitial(a, tagNuestroInterstitial);

		}
	}
	
	public void cargarMoraApps(Activity a) {
		activity=a;
		if (!inicializado) {
			IntelecAds.inicializar(a, bannerAdmob, interstitialAdmob);
		}
		inicializado = true;
		IntelecAds.cargarAppWall(a, tagAppWall);
	}
	
	public static void analytics(Activity a) { 

		analytics = GoogleAnalytics.getInstance(a); 
		// Local hits are batched and dispatched every 1800 s.
		analytics.setLocalDispatchPeriod(1800); 
		tracker = analytics.newTracker(codigoGA); 
		tracker.enableExceptionReporting(true); 
		tracker.enableAdvertisingIdCollection(true); 
		tracker.enableAutoActivityTracking(true); 
	}
}
