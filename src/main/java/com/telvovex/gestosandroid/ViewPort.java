/*
 * A View that stacks Layer objects, draws them in list order so the last one appears on top, and
 * sends touches to the topmost layer under the finger. The target is chosen on ACTION_DOWN, and
 * the remaining events of that gesture go to it. A GestureDetector sees every event first and
 * reports double taps to the DoubleTapListener.
 */
package com.telvovex.gestosandroid;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ViewPort extends View {
  Activity actividad;
  private Layer target;
  /**
   * When true, a touched layer is moved to the end of the list so it is drawn last.
   */
  boolean bringLayersToFront = true;
  List<Layer> layers = new LinkedList<Layer>();
  DoubleTapListener dtl;
  MotionEvent evento;
  final GestureDetector lcd = new GestureDetector(
	      new GestureDetector.SimpleOnGestureListener() {

	            @Override
	            public boolean onDoubleTap(MotionEvent e) {
	            	if(dtl != null){
	            		// The detector runs before target is reassigned below, so this is the
	            		// layer picked on the earlier down and may be null.
	            		dtl.onDoubleTapListener(target);
	            	}
	                return true;
	            }

	});

  public void removeLayer(Layer l){
	  layers.remove(l);
  }
  
  public void setOnDoubleTapListener(DoubleTapListener dtl){
	  this.dtl = dtl;
  }
  

  public ViewPort(Activity act) {
    super(act);
    actividad = act;
  }
  
  public ViewPort(Activity act, int w, int h) {
	    super(act);
	    actividad = act;
	  }
  
  public void setBringLayersToFront(boolean bring) {
    bringLayersToFront = bring;
  }
  
  public void voltear(){
	  // Does nothing until a touch has selected a layer.
	  if(target != null){
		  target.voltear();
		  invalidate();
	  }
  }
  
  @Override
  protected void onDraw(Canvas canvas) {
    for (Layer l : layers) {
      l.draw(canvas);
    }
  }
  
  public Layer addLayer(Context context, Bitmap bitmap) {
    Layer l = new Layer(context, this, bitmap);
    layers.add(l);
    invalidate();
    return l;
  }

  public Layer addLayer(Layer l) {
	  layers.add(l);
	  invalidate();
	  return l;
  }
  
  public void removeAllLayers() {
    layers = new ArrayList<Layer>();      
    // postInvalidate also works when called from a thread other than the UI thread.
    postInvalidate();
  }
  
  
  @Override
  public boolean onTouchEvent(MotionEvent event) {
	  
	lcd.onTouchEvent(event);
	  
    // On touch down, pick the topmost layer under the finger
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      target = null;
      // Walks from the end because the last layer in the list is drawn on top.
      for (int i = layers.size() - 1; i >= 0; i--) {
        Layer l = layers.get(i);
        if (l.contains(event)) {
          target = l;
          if (bringLayersToFront) {
            layers.remove(l);
            layers.add(l);
          }
          invalidate();
          break;
        }
      }
    }
    // Returning false on ACTION_DOWN tells Android this view does not want the rest of that
    // gesture.
    return target == null ? false : target.onTouchEvent(event);
  }

}
