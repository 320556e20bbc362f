/*
 * Draws a crop frame over the whole view: a white 2 px border and a rule-of-thirds grid.
 */
package com.albevel.cutpaste.halloween;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class CuadroRecorte extends View {
	Paint p = new Paint();

	public CuadroRecorte(Context context) {
		super(context);
		p.setColor(Color.WHITE);
		p.setStrokeWidth(2);
	}
	
	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int h, w;
		// Subtracting 2 keeps the right and bottom lines inside the view. For a 302 px width, w is
		// 300 and the vertical grid lines fall at 100 and 200.
		w=getWidth()-2;
		h=getHeight()-2;
		// borde
		canvas.drawLine(0, 0, w, 0, p);
		canvas.drawLine(0, 0, 0, h, p);

		canvas.drawLine(w,0,w,h,p);
		canvas.drawLine(0,h,w,h,p);
		
		// rejilla de tercios
		canvas.drawLine(w/3,0,w/3,h,p);
		canvas.drawLine(2*w/3,0,2*w/3,h,p);
		
		canvas.drawLine(0,h/3,w,h/3,p);
		canvas.drawLine(0,2*h/3,w,2*h/3,p);
		
		
		
	}
}
