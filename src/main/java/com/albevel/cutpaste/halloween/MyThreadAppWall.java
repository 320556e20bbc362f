/*
 * Background thread that fetches a JSON ad description for one id and picks the entry for the
 * device language, with "all" as the fallback. It then either shows a full-screen web page with a
 * close button or hands over to an AdMob interstitial. The network read runs off the main thread,
 * and every view change is posted back with runOnUiThread. The web view and the close button are
 * stored in IntelecAds.anuncio and IntelecAds.cerrar, and the close button reads those fields to
 * remove both.
 */
package com.albevel.cutpaste.halloween;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONObject;

class MyThreadAppWall extends Thread
{
	private String idAppWall;
	private Activity context;
	private String urlAppWall;

	public MyThreadAppWall(Activity act, String intellectIdAppWall)
	{
		context = act;
		idAppWall = intellectIdAppWall;
	}


	@Override
	public void run()
	{
		try
		{

			URL url;

			URLConnection conn;

			BufferedReader reader;

			String line;

			StringBuilder builder;

			String url_json = "http://adserver.example/ads/json/" + idAppWall + ".json";

			url = new URL(url_json);

			conn = url.openConnection();

			// Reads the whole reply line by line; line breaks are dropped, which the JSON parser
			// does not need.
			reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));

			builder = new StringBuilder();
			
			while ((line = reader.readLine()) != null) 
			{
           		builder.append(line);
        	}
			reader.close();

			String textoJson = builder.toString();
			
			JSONObject datos = new JSONObject(textoJson);
			
			JSONObject json = datos.getJSONObject("lang");
			JSONObject lang;
			try
			{
				// getJSONObject throws when the language key is missing, so the catch falls back
				// to "all"; if that key is missing too, the outer catch ends the thread with
				// nothing shown.
				lang = json.getJSONObject(IntelecAds.loc);
			}
			catch(Exception e)
			{
				lang = json.getJSONObject("all");
			}
			
			
			urlAppWall = lang.getString("url");
			int porcentaje = lang.getInt("porcentaje");
			// rand lies in [0, 100), so porcentaje is roughly the share of calls that show this
			// wall: with 30, about 70 rolls in 100 exceed it and go to AdMob.
			double rand = Math.random() * 100;

			if(rand>porcentaje)
			{
				context.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						IntelecAds.cargarInterstitialAdmob(context);	
					}
				});
				return;
			}
			
			context.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					FrameLayout fl = (FrameLayout) context.findViewById(android.R.id.content);
					
					WebView wv = new WebView(context);
					wv.getSettings().setJavaScriptEnabled(true);
					IntelecAds.anuncio = wv;
				   
					DisplayMetrics displaymetrics = new DisplayMetrics();
					context.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
				    int screenWidth = displaymetrics.widthPixels;
				    int screenHeight = displaymetrics.heightPixels;
					wv.setLayoutParams(new FrameLayout.LayoutParams(screenWidth, screenHeight, Gravity.CENTER));
					wv.loadUrl(urlAppWall);
					fl.addView(wv);
					
					ImageView cerrar = new ImageView(context);
					cerrar.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
					// Added after the web view, so the FrameLayout draws it on top, as a 100 × 100
					// pixel square in the top end corner.
					cerrar.setLayoutParams(new FrameLayout.LayoutParams(100, 100, Gravity.TOP | Gravity.END));
					IntelecAds.cerrar = cerrar;
					fl.addView(cerrar);
					cerrar.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							FrameLayout parent = (FrameLayout) context.findViewById(android.R.id.content);
							parent.removeView(IntelecAds.cerrar);
							parent.removeView(IntelecAds.anuncio);
						}
					});
				}
			});



 		}
 		catch (Exception e)
 		{
			// Any failure, whether network or JSON, is only printed; neither the wall nor the
			// AdMob fallback appears then.
			e.printStackTrace();
 		}
	}	
}
