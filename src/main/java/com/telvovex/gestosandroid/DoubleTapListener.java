/*
 * Callback that ViewPort calls on a double tap with its current target layer.
 */
package com.telvovex.gestosandroid;

public interface DoubleTapListener {
	public void onDoubleTapListener(Layer cara);
}
