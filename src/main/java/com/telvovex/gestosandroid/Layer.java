package com.telvovex.gestosandroid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.MotionEvent;

/**
 * A bitmap layer of a ViewPort, placed by its centre: one finger drags it, two fingers scale it,
 * and it can be flipped and tinted while selected.
 */
public class Layer {
	/** Factor of one reduce() or enlarge() step. */
	static final float PASO = 1.25f;

	ViewPort vp;
	Bitmap bitmap;
	float x, y, escala;
	boolean volteado = false;
	Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

	float x_ini, y_ini, dist_ini, escala_ini;

	/**
	 * Starts in the middle of the ViewPort, scaled down to fit inside it when it is larger.
	 */
	public Layer(Context context, ViewPort viewPort, Bitmap bitmap) {
		vp = viewPort;
		this.bitmap = bitmap;
		x = vp.getWidth() / 2f;
		y = vp.getHeight() / 2f;
		escala = Math.min(1f, Math.min((float) vp.getWidth() / bitmap.getWidth(),
				(float) vp.getHeight() / bitmap.getHeight()));
	}

	public void draw(Canvas canvas) {
		canvas.save();
		canvas.translate(x, y);
		canvas.scale(volteado ? -escala : escala, escala);
		canvas.drawBitmap(bitmap, -bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f, paint);
		canvas.restore();
	}

	public boolean contains(MotionEvent event) {
		return Math.abs(event.getX() - x) <= bitmap.getWidth() * escala / 2
				&& Math.abs(event.getY() - y) <= bitmap.getHeight() * escala / 2;
	}

	public boolean onTouchEvent(MotionEvent event) {
		int accion = event.getActionMasked();
		if (accion == MotionEvent.ACTION_POINTER_DOWN) {
			dist_ini = distancia(event);
			escala_ini = escala;
		} else if (accion == MotionEvent.ACTION_MOVE) {
			if (event.getPointerCount() > 1) {
				if (dist_ini > 0) {
					escala = escala_ini * distancia(event) / dist_ini;
				}
			} else {
				x += event.getX() - x_ini;
				y += event.getY() - y_ini;
			}
		}
		// The drag goes on from the finger that stays down.
		int i = accion == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0;
		x_ini = event.getX(i);
		y_ini = event.getY(i);
		vp.invalidate();
		return true;
	}

	static float distancia(MotionEvent event) {
		return (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
	}

	public void voltear() {
		volteado = !volteado;
	}

	public void seleccionar(int color) {
		paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
		vp.invalidate();
	}

	public void desSeleccionar() {
		paint.setColorFilter(null);
	}

	public void reduce() {
		escala /= PASO;
		vp.invalidate();
	}

	public void enlarge() {
		escala *= PASO;
		vp.invalidate();
	}
}
