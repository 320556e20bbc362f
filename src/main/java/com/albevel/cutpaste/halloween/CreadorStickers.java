/*
 * Turns one key colour of a bitmap into transparency: it fills a mutable copy pixel by pixel,
 * keeping pixels that differ from the key and clearing the rest.
 */
package com.albevel.cutpaste.halloween;

import android.graphics.Bitmap;
import android.graphics.Color;

public class CreadorStickers {

	public static Bitmap transparentizar(Bitmap trazo, int colorTransparente, int tole) {

		Bitmap salida = trazo.copy(trazo.getConfig(), true);
	    salida.setHasAlpha(true);
		int color;
		for(int i = 0; i<trazo.getWidth();i++)
		{
			for(int j=0; j<trazo.getHeight();j++)
			{
				color = trazo.getPixel(i, j);
				
				// A pixel is kept when any channel is at least tole from the key, and cleared only
				// when red, green and blue are all strictly within tole. With key red 200 and tole
				// 10, reds 191..209 clear. With tole 0 every pixel is kept.
				if ((Color.red(color)<=Color.red(colorTransparente)-tole ||  Color.red(color)>=Color.red(colorTransparente)+tole) ||
					(Color.blue(color)<=Color.blue(colorTransparente)-tole ||  Color.blue(color)>=Color.blue(colorTransparente)+tole) ||
					(Color.green(color)<=Color.green(colorTransparente)-tole ||  Color.green(color)>=Color.green(colorTransparente)+tole)){
					salida.setPixel(i, j, color);
				}
				else
					salida.setPixel(i, j, Color.TRANSPARENT);
		       
			}
			
		}
        
        
		
		return salida;
	}
}
