/*
 * Background thread that fills the bottom banner ImageView already placed by
 * IntelecAds.cargarBanner. It fetches the JSON for the banner id and takes the device-language
 * entry or "all". A random roll against porcentaje then either defers to
 * IntelecAds.cargarBannerAdmob or downloads the small image. In that case it sets the image on the
 * UI thread, and a tap on the banner opens the entry's url.
 */
package com.albevel.cutpaste.halloween;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONObject;

class MyThreadBanner extends Thread
{
	private Activity context;
	private ImageView banner;
	private Bitmap mIcon_val;
	private String idBanner;
	private String urlBanner;

	public MyThreadBanner(ImageView bannerj, Activity act, String intellectIdBanner)
	{
		banner = bannerj;
		context = act;
		idBanner = intellectIdBanner;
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

			String url_json = "http://adserver.example/ads/json/" + idBanner + ".json";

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
			urlBanner = lang.getString("url");
			int porcentaje = lang.getInt("porcentaje");
			
			double rand = Math.random() * 100;
		
			if(rand>porcentaje)
			{
				// Called from this background thread, which works because cargarBannerAdmob posts
				// its own view work to the UI thread.
				IntelecAds.cargarBannerAdmob(context, IntelecAds.root);
				return;
			}
			URL newurl = new URL(img); 
			InputStream imagen = newurl.openConnection().getInputStream();
			// The image is downloaded and decoded here, off the main thread; only setting it on
			// the view is posted.
			mIcon_val = BitmapFactory.decodeStream(imagen);
			imagen.close();

			
			context.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					banner.setImageBitmap(mIcon_val);
					
					banner.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							    // ACTION_VIEW lets the system pick an app that can open the url.
							    Intent i = new Intent(Intent.ACTION_VIEW, 
    									Uri.parse(urlBanner));
							    context.startActivity(i);
						}
					});
				}
			});



 		}
 		catch (Exception e)
 		{
			// Failures are only printed, and the banner view keeps no image.
			e.printStackTrace();
 		}
	}	
}
