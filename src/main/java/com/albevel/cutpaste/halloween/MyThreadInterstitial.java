/*
 * Background thread that fills the full-screen ImageView that IntelecAds.mostrarInterstitial has
 * already added. It fetches the JSON for the id and picks the language entry or "all". A roll
 * against porcentaje then either returns control to IntelecAds.mostrarInterstitialAdmob, or
 * downloads the image and shows it on black with a close button. forzarNuestro skips the roll so
 * the house ad is always shown.
 */
package com.albevel.cutpaste.halloween;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONObject;

class MyThreadInterstitial extends Thread
{
	private ImageView interstitial;
	private Bitmap mIcon_val;
	private String idInterstitial;
	private Activity context;
	private String urlInterstitial;
	/**
	 * mostrarInterstitialAdmob starts this thread with true when its own ad is not loaded. Without
	 * the flag, a failed roll would call back into mostrarInterstitialAdmob, which would start yet
	 * another thread.
	 */
	private boolean forzarNuestro = false;

	public MyThreadInterstitial(ImageView interstitialj, Activity act, String intellectIdInterstitial)
	{
		forzarNuestro = false;
		interstitial = interstitialj;
		context = act;
		idInterstitial = intellectIdInterstitial;
	}
	public MyThreadInterstitial(ImageView interstitialj, Activity act, String intellectIdInterstitial, boolean autosolicitado)
	{
		// Delegates so the other fields are set the same way, then overrides the flag.
		this(interstitialj,act,intellectIdInterstitial);
		forzarNuestro= autosolicitado;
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

			String url_json = "http://adserver.example/ads/json/" + idInterstitial + ".json";

			url = new URL(url_json);

			conn = url.openConnection();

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
				lang = json.getJSONObject(IntelecAds.loc);
			}
			catch(Exception e)
			{
				lang = json.getJSONObject("all");
			}
			
			String img = lang.getString("imgPequenya");
			urlInterstitial = lang.getString("url");
			int porcentaje = lang.getInt("porcentaje");
			double rand = Math.random() * 100;
			
	
			// rand lies in [0, 100): with porcentaje 40 and no forcing, about 60 calls in 100 go
			// to AdMob; with forzarNuestro set, the house ad always follows.
			if(rand>porcentaje&&!forzarNuestro)
			{
				context.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						// Uses IntelecAds.getActivity(), the activity most recently passed to
						// IntelecAds, which may differ from context if another call came in
						// meanwhile.
						IntelecAds.mostrarInterstitialAdmob(IntelecAds.getActivity(), idInterstitial);
					}
				});
				return;
			}
			URL newurl = new URL(img); 
			InputStream imagen = newurl.openConnection().getInputStream();
			mIcon_val = BitmapFactory.decodeStream(imagen);
			imagen.close();
			
			context.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					interstitial.setBackgroundColor(Color.BLACK);
					interstitial.setImageBitmap(mIcon_val);
					// Stored so the close button can remove it; a later ad that replaces
					// IntelecAds.anuncio changes what the close button removes.
					IntelecAds.anuncio = interstitial;
					interstitial.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							Intent i = new Intent(Intent.ACTION_VIEW, 
									Uri.parse(urlInterstitial));
							context.startActivity(i);
						}
					});
					ImageView cerrar = new ImageView(context);
					cerrar.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
					cerrar.setLayoutParams(new FrameLayout.LayoutParams(100, 100, Gravity.TOP | Gravity.RIGHT));
					IntelecAds.cerrar = cerrar;
					FrameLayout rl = (FrameLayout) context.findViewById(android.R.id.content);
					// Added after the interstitial, so the FrameLayout draws it on top of the
					// image.
					rl.addView(cerrar);

					cerrar.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							FrameLayout parent = (FrameLayout) context.findViewById(android.R.id.content);
							parent.removeView(IntelecAds.anuncio);
							parent.removeView(IntelecAds.cerrar);
						}
					});
				}
			});



 		}
 		catch (Exception e)
 		{
			// Any failure ends the thread after printing the trace, and no close button is added.
			e.printStackTrace();
 		}
	}	

}
