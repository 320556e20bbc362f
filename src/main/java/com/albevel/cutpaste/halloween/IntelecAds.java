package com.albevel.cutpaste.halloween;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Locale;

public class IntelecAds {
	
	
	public static FrameLayout root;
	public static String bannerAdmob;
	public static String interstitialAdmob;
	public static InterstitialAd interstitial;
	public static Activity activity;
	public static String loc = "all";
	public static View anuncio;
	public static View cerrar;
	public static View v3;
	public static boolean primerBanner = false;
	public static IntelectAdsNetwork red = null;
	

	
	public static void inicializar(Context contexto, String banner, String inter)
	{
		// Idioma del dispositivo
		loc = Locale.getDefault().getLanguage();
		
		bannerAdmob = banner;
		interstitialAdmob = inter;
	}
	
	public static void inicializar(Context contexto, IntelectAdsNetwork instanciaRed)
	{
		red = instanciaRed;
	}
	
   /*
   *@function: cargarBanner 
   *@params:
   *		-Activity act: Actividad sobre la que se ha de cargar el banner.
   *		-String intelectIdBanner: Identificador de banner del servidor de anuncios.
   *@description: Carga el banner promocional
   */
	public static void cargarBanner(Activity act, String intelectIdBanner)
	{
		activity = act;
		root = (FrameLayout) act.findViewById(android.R.id.content);
		ImageView banner = new ImageView(act);
		MyThreadBanner mThread = new MyThreadBanner(banner, act, intelectIdBanner);
		mThread.start();
		
		Resources r = act.getResources();
		DisplayMetrics displaymetrics = new DisplayMetrics();
		act.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
	    int screenWidth = displaymetrics.widthPixels;
	    
	    int height;
	    if ((act.getResources().getConfiguration().screenLayout & 
	    		Configuration.SCREENLAYOUT_SIZE_MASK) >= 
	            Configuration.SCREENLAYOUT_SIZE_LARGE)
	    {
	        height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 
	                90, r.getDisplayMetrics());
	    }
	    else
	    {
	        height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 
	                50, r.getDisplayMetrics());
	    }
	    
	    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                screenWidth, height);
	    lp.gravity = Gravity.BOTTOM;
        banner.setLayoutParams(lp);

        root.addView(banner);
	}
	
	/*
	   *@function: cargarAppDia 
	   *@params:
	   *		-Activity act: Actividad del usuario sobre la que se ha de cargar la AppDia.
	   *		-String intelectIdInterstitial: Identificador de AppDia del servidor de anuncios.
	   *@description: Muestra nuestra AppDia como interstitial propio
	   */
	public static void cargarAppDia(Activity act, String intelectIdInterstitial)
	{
        boolean temp = primerBanner;
		primerBanner = true;
		mostrarInterstitial(act, intelectIdInterstitial);
		primerBanner = temp;
	}
	
	/*
	   *@function: cargarInterstitial 
	   *@params:
	   *		-Activity act: Actividad del usuario sobre la que se ha de cargar el Interstitial.
	   *@description: Solicita un Interstitial a Admob
	   */
	public static void cargarInterstitial(Activity act)
	{
		activity = act;
		cargarInterstitialAdmob(act);
	}	
	
	/*
	   *@function: cargarAppWall 
	   *@params:
	   *		-Activity act: Actividad del usuario sobre la que se ha de cargar la AppWall.
	   *		-String intelectIdAppWall: Identificador de AppWall del servidor de anuncios.
	   *@description: Descarga la AppWall y la muestra en pantalla
	   */
	public static void cargarAppWall(Activity act, String intelectIdAppWall)
	{
		activity = act;
		root = (FrameLayout) act.findViewById(android.R.id.content);
		MyThreadAppWall mThread = new MyThreadAppWall(act, intelectIdAppWall);
		mThread.start();
	
		
	}
	
	/*
	   *@function: cargarBannerAdmob 
	   *@params:
	   *		-Activity act: Actividad del usuario sobre la que se ha de cargar el banner de admob.
	   *		-ViewGroup adMobLayout: Layout de AdMob.
	   *@description: Carga el banner de admob.
	   */
	public static void cargarBannerAdmob(Activity act, final ViewGroup adMobLayout)
	{
		activity = act;
		act.runOnUiThread(new Runnable() {

			  @Override
			  public void run() {
				  if(red!=null)
				  {
					  red.cargarBanner(activity);
				  }
				  else
				  {
					  adView = new AdView(activity);
					  adView.setAdUnitId(bannerAdmob);
					  adView.setAdSize(AdSize.SMART_BANNER);
					  adView.setLayoutParams(new FrameLayout.LayoutParams(
					  		  FrameLayout.LayoutParams.WRAP_CONTENT, 
					  		  FrameLayout.LayoutParams.WRAP_CONTENT, 
					  		  Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM));
					  root = (FrameLayout) activity.findViewById(android.R.id.content);

					  root.addView(adView);
					  AdRequest adRequest = new AdRequest.Builder().build();
					  adView.loadAd(adRequest);
				  }
		  }
		});
		
		
		
	}
	
	public static Activity getActivity() {
		return activity;
	}

	public static AdView adView;

	
	
	
	/*
	   *@function: cargarInterstitialAdmob(Activity act) 
	   *@params:
	   *		-Activity act: Actividad del usuario en la que se ha de mostrar el intersitial de admob.
	   *@description: Solicita un Interstitial a Admob
	   */
	 public static void cargarInterstitialAdmob(Activity act)
	 {
		 if(red==null)
		 {
			 activity = act;
			 interstitial = new InterstitialAd(act);
			 interstitial.setAdUnitId(interstitialAdmob);
			 AdRequest adRequest = new AdRequest.Builder().build();
			 interstitial.loadAd(adRequest);
		 }
	 }
	 /*
	   *@function: mostrarInterstitial 
	   *@params: -Activity act: Actividad sobre la que se ha de cargar el interstitial.
	   *		-String idInterstitial: Identificador de Interstitial del servidor de anuncios
	   *@description: Descarga un interstitial y lo muestra sobre la actividad
	   */
	public static void mostrarInterstitial(Activity act, final String idInterstitial, Boolean admob)
	{
		activity = act;
		if(!primerBanner)
		{
			primerBanner = true;
			mostrarInterstitialAdmob(act, idInterstitial);
		}
		else
		{
			root = (FrameLayout) act.findViewById(android.R.id.content);
			ImageView interstitial = new ImageView(act);
			MyThreadInterstitial mThread = new MyThreadInterstitial(interstitial, act, idInterstitial, admob);
			mThread.start();
			

			DisplayMetrics displaymetrics = new DisplayMetrics();
			act.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		    int screenWidth = displaymetrics.widthPixels;
		    int screenHeight = displaymetrics.heightPixels;
			
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				screenWidth, screenHeight);
			interstitial.setLayoutParams(lp);

	        root.addView(interstitial);
		}
	
	}
	public static void mostrarInterstitial(Activity act, final String idInterstitial)
	{
		mostrarInterstitial(act, idInterstitial, false);
	}
	/*
	   *@function: mostrarInterstitialAdmob 
	   *@params: -Activity act: Actividad en la que se debe cargar el interstitial de admob.
	   			-String idInterstitial: Identificador de Interstitial del servidor de anuncios.
	   *@description: Muestra un Interstitial de admob sobre la actividad
	   */
	public static void mostrarInterstitialAdmob(Activity act, String idInterstitial)
	{
		if(interstitial!=null)
		{
			if (interstitial.isLoaded()) 
			{
				interstitial.show();
				cargarInterstitialAdmob(act);
			}
			else
			{
				mostrarInterstitial(act, idInterstitial, true);
			}
		}
		else
		{
			
			red.cargarInterstitial(act);
		}
	}
	

}
