package com.telvovex.gestosandroid;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * Follows the focus, the mean of the pointers that are down, and on each move tells its listener
 * how far the focus shifted since the previous event. A pointer going down or up starts the shift
 * afresh, so the focus does not jump.
 */
public class MoveGestureDetector {

	public static class SimpleOnMoveGestureListener {
		public boolean onMove(MoveGestureDetector detector) {
			return false;
		}
	}

	SimpleOnMoveGestureListener listener;
	PointF focus = new PointF();
	PointF focusDelta = new PointF();

	public MoveGestureDetector(Context context, SimpleOnMoveGestureListener listener) {
		this.listener = listener;
	}

	public boolean onTouchEvent(MotionEvent event) {
		int accion = event.getActionMasked();
		// The pointer going up no longer counts towards the focus.
		int fuera = accion == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
		float x = 0, y = 0;
		int n = 0;
		for (int i = 0; i < event.getPointerCount(); i++) {
			if (i != fuera) {
				x += event.getX(i);
				y += event.getY(i);
				n++;
			}
		}
		x /= n;
		y /= n;

		boolean out = false;
		if (accion == MotionEvent.ACTION_MOVE) {
			focusDelta.set(x - focus.x, y - focus.y);
			out = listener.onMove(this);
		}
		focus.set(x, y);
		return out;
	}

	public PointF getFocusDelta() {
		return focusDelta;
	}
}
