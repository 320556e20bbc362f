/*
 * Provides a finger-painting surface over a template image. onSizeChanged must run first, because
 * it creates the user layer, its Canvas and the template bitmap that onDraw, touch_up and girar
 * use. In drawing mode, onTouchEvent builds a stroke path in touch_start and touch_move and
 * commits it to the layer in touch_up. In pan mode, onTouch feeds the move and scale detectors,
 * which change the pan offset and the zoom. onDraw applies the zoom, derives the pan bounds from
 * the clip rectangle and clamps the pan to them.
 */
package com.albevel.cutpaste.halloween;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Picture;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.telvovex.gestosandroid.MoveGestureDetector;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Draws the user's layer mBitmap and the template plantilla, both shifted by the pan offset (mmX,
 * mmY) and zoomed by zoomFactor. moviendoCanvas chooses between pan/zoom gestures and drawing
 * strokes.
 */
public class DrawingView extends View implements View.OnTouchListener {

	Bitmap mBitmap;
	Path mPath;
	Canvas mCanvas;
	Paint mPaint;
	Paint mBitmapPaint;

	private float mX, mY;
	/**
	 * Moves shorter than 4 px on both axes are not added to the stroke.
	 */
	private static final float TOUCH_TOLERANCE = 4;
	/**
	 * true means touches pan and zoom; false means they draw. mover flips it.
	 */
	boolean moviendoCanvas = true;
	Matrix matrix = new Matrix();
	float zoomFactor = 1f;
	Bitmap mBitmapAux = null;
	boolean escalado = false;
	
	/**
	 * Initial stroke width. setTamanyo changes the paint directly and does not update this field.
	 */
	public int tamanyo = 20;



	/********** Detecion de movimiento ********************/

	MoveGestureDetector.SimpleOnMoveGestureListener mgl = new MoveGestureDetector.SimpleOnMoveGestureListener() {
		@Override
		public boolean onMove(MoveGestureDetector detector) {
			PointF d = detector.getFocusDelta();
			float xx = mmX;
			// Screen-pixel deltas are divided by the zoom to get canvas units; at zoom 2, a 10 px
			// drag moves the offset by 5.
			xx += d.x / zoomFactor;
			float yy = mmY;
			yy += d.y / zoomFactor;

			// The step is applied only if both new coordinates stay within ±offsetX and ±offsetY;
			// otherwise the whole step is dropped rather than clamped.
			if (xx <= offsetX && xx >= -offsetX && yy <= offsetY && yy >= -offsetY) {

				Matrix aux = new Matrix();
				aux.set(getMatrix());

				aux.postTranslate(d.x, d.y);

				mmX = xx;
				Log.i("x, y",
						" yy: " + yy + "delta x , delta y : "+d.x+", "+d.y);
				mmY = yy;
				invalidate();

			}

			return true;
		}
	};

	ScaleGestureDetector.SimpleOnScaleGestureListener sgl = new ScaleGestureDetector.SimpleOnScaleGestureListener() {
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			float sf = detector.getScaleFactor();
			Log.i("zoom facto detectado","zoom factor: "+sf);
			// Zoom accumulates by multiplication and never drops below 1: at 1.5, a factor of 0.5
			// gives 0.75, which is raised to 1.
			zoomFactor *= sf;
			zoomFactor = Math.max(1f, zoomFactor);
			matrix.postScale(zoomFactor, zoomFactor);
			invalidate();
			return true;
		}
	};

	private float mmX=0, mmXold;
	public float getmmX() {
		return mmX;
	}
	public float getmmY() {
		return mmY;
	}
	public void setmmX(float x) {
		mmX=x;
	}
	
	public void setmmY(float y) {
		mmY=y;
	}
	
	private float mmY=0, mmYold;
	boolean modo;
	// Beginning with Android 3.0 (API level 11) a gesture detector
	// is provided that takes care of all this for us: ScaleGestureDetector.
	ScaleGestureDetector sgd;

	MoveGestureDetector mgd;
	ScaleGestureDetector scd;

	Drawable mSVG;
	Bitmap trazo;

	public int svg;
	/**
	 * colorante is still 0 here, so the paint starts transparent black until touch_start reapplies
	 * colorante.
	 */
	public DrawingView(Context c, Bitmap trazo) {
		super(c);
		this.setOnTouchListener(this);
		mPaint = new Paint();
		mPaint.setDither(true);
		mPaint.setColor(colorante);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeWidth(tamanyo);

		this.trazo = trazo;

		mPath = new Path();
		mBitmapPaint = new Paint();
		mBitmapPaint.setColor(Color.RED);
		// Create a new ScaleGestureDetector
		sgd = new ScaleGestureDetector(c, sgl);
		mgd = new MoveGestureDetector(c, mgl);
		scd = new ScaleGestureDetector(c, sgl);
		// Wraps the source image so that onSizeChanged can turn it into the template.
		mSVG = new BitmapDrawable(this.getResources(), trazo);

	}

	public void setModo(boolean m) {
		modo = m;
	}

	/**
	 * Rotates the template 90° clockwise into a new bitmap, swapping width and height; onDraw
	 * centres it again. plantilla must already exist, so onSizeChanged has to have run.
	 */
	public void girar() {
		Matrix matrix = new Matrix();
		matrix.postRotate(90);
		plantilla = Bitmap.createBitmap(plantilla, 0, 0, plantilla.getWidth(),
				plantilla.getHeight(), matrix, true);

		invalidate();
	}

	public DrawingView(Context c, AttributeSet attrs) {

		super(c, attrs);
		this.setOnTouchListener(this);
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setColor(colorante);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeWidth(tamanyo);


		// svg still holds its default 0 here, so the preference key read is svg0 and the file is
		// bitmap0 in the private data directory.
		this.svg = svg;
		mPath = new Path();
		mBitmapPaint = new Paint();

		mBitmapPaint.setColor(Color.RED);
		// Create a new ScaleGestureDetector
		sgd = new ScaleGestureDetector(c, sgl);
		mgd = new MoveGestureDetector(c, mgl);
		scd = new ScaleGestureDetector(c, sgl);
		mSVG = new BitmapDrawable(this.getResources(), trazo);
		
		SharedPreferences sharedPref = c.getSharedPreferences(
                "vault2",Context.MODE_PRIVATE);
		boolean cargado = sharedPref.getBoolean("svg"+svg, false);
		
		
		// A saved layer is loaded only when its flag is set; onSizeChanged later stretches it to
		// the view size.
		if (cargado) {
			File directory = c.getDir("data", Context.MODE_PRIVATE);
			File mypath = new File(directory, "bitmap"+svg);
			mBitmapAux = loadImageFromStorage(mypath.getPath());
		}

		
	}
	
	
	
	public DrawingView(Context c, AttributeSet attrs, int defStyle) {
		super(c, attrs, defStyle);
		this.setOnTouchListener(this);
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setColor(colorante);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeWidth(tamanyo);


		this.svg = svg;
		mPath = new Path();
		mBitmapPaint = new Paint();

		mBitmapPaint.setColor(Color.RED);
		// Create a new ScaleGestureDetector
		sgd = new ScaleGestureDetector(c, sgl);
		mgd = new MoveGestureDetector(c, mgl);
		scd = new ScaleGestureDetector(c, sgl);
		mSVG = new BitmapDrawable(this.getResources(), trazo);
		
		SharedPreferences sharedPref = c.getSharedPreferences(
                "vault2",Context.MODE_PRIVATE);
		boolean cargado = sharedPref.getBoolean("svg"+svg, false);
		
		
		if (cargado) {
			File directory = c.getDir("data", Context.MODE_PRIVATE);
			File mypath = new File(directory, "bitmap"+svg);
			mBitmapAux = loadImageFromStorage(mypath.getPath());
		}
		
	}

	Bitmap plantilla;

	public void setTamanyo(int t) {
		mPaint.setStrokeWidth(t);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// When drawableToBitmap has to render, the template is square with the shorter view side;
		// the layer always matches the full view.
		if (w > h) {
			mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			plantilla = drawableToBitmap(mSVG, h, h);
			// Landscape only: a mutable copy keeps the template separate from the source bitmap.
			plantilla = plantilla.copy(Bitmap.Config.ARGB_8888, true);
			if (mBitmapAux!=null) {
				// A saved layer is stretched to w x h without keeping its aspect ratio, then
				// copied as mutable, because new Canvas(bitmap) requires a mutable bitmap.
				mBitmap = Bitmap.createScaledBitmap(mBitmapAux, w, h, false);
				mBitmap = mBitmap.copy(Bitmap.Config.ARGB_8888, true);
			}
		} else {
			
			mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			plantilla = drawableToBitmap(mSVG, w, w);
			if (mBitmapAux!=null) {
				mBitmap = Bitmap.createScaledBitmap(mBitmapAux, w, h, false);
				mBitmap = mBitmap.copy(Bitmap.Config.ARGB_8888, true);
			}
		}


		// Committed strokes go into mBitmap through this canvas. A size change replaces the layer
		// with a blank one unless a saved layer exists.
		mCanvas = new Canvas(mBitmap);
		
		
		
	}

	/**
	 * Left and top of the clip rectangle after zooming about the centre; they bound the pan offset
	 * and map touches into canvas space.
	 */
	float offsetX, offsetY;

	Picture pic;

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Scales about the view centre. With width 1000 at zoom 2, the visible region runs from
		// 250 to 750, so offsetX is 250 and mmX stays within [-250, 250]. At zoom 1 both offsets
		// are 0 and panning is locked.
		canvas.scale(zoomFactor, zoomFactor, super.getWidth() / 2,
				super.getHeight() / 2);  
		Log.i("zoom facto canvas","zoom factor: "+zoomFactor);
		offsetX = canvas.getClipBounds().left;
		offsetY = canvas.getClipBounds().top;

		mmX = Math.min(mmX, offsetX);
		mmX = Math.max(mmX, -offsetX);
		mmY = Math.min(mmY, offsetY);
		mmY = Math.max(mmY, -offsetY);

		// modo true draws the template above the layer and the live stroke; false draws it
		// underneath.
		if (modo) {
			canvas.drawBitmap(mBitmap, mmX, mmY, mBitmapPaint);

			canvas.drawPath(mPath, mPaint);
			// The template is centred on the unscaled canvas and then shifted by the pan. A
			// 1920x1080 view with a 1080 px template gives x = mmX + 420.
			canvas.drawBitmap(plantilla, mmX + (canvas.getWidth() -  plantilla.getWidth()) / 2, mmY + (canvas.getHeight() -  plantilla.getHeight()) / 2,
					null);
		} else {
			canvas.drawBitmap(plantilla, mmX + (canvas.getWidth() -  plantilla.getWidth()) / 2, mmY + (canvas.getHeight() -  plantilla.getHeight()) / 2,
					null);

			

			canvas.drawBitmap(mBitmap, mmX, mmY, mBitmapPaint);
			canvas.drawPath(mPath, mPaint);
		}

		  Log.d(""
		  ,"aaa: bitmaaa: "+plantilla.getWidth()+"x"+plantilla.getHeight());
		  Log.d("","aaa: canvas: "+canvas.getWidth()+"x"+canvas.getHeight());
		  Log.d(""
		  , "aaa: mm: "+mmX+"x"+mmY);
		  Log.d("" ,
		  "aaa: canvas.drawBitmap(bitaaa,"+(mmX + (canvas.getWidth() -
		  plantilla.getWidth()) / 2)+","+ (mmY + (canvas.getHeight() -
		  plantilla.getHeight()) / 2)+", null);"); Log.d("","aaa:  canvas.drawBitmap(mBitmap, "
		  +mmX+","+mmY+", mBitmapPaint);");
		  Log.d("","aaa:  -----------------------");
	}

	/**
	 * Resets zoom to 1; on the next draw the offsets become 0 and the pan is pulled back to (0,0).
	 */
	public void reescalar() {
		zoomFactor = 1f;
		invalidate();
		
	}

	/**
	 * Returns the drawable's own bitmap if it is a BitmapDrawable holding one, ignoring w and h.
	 * Otherwise it renders into a new w x h bitmap, or a 1x1 bitmap if the drawable reports no
	 * positive intrinsic size.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable, int w, int h) {
		Bitmap bitmap = null;

		if (drawable instanceof BitmapDrawable) {
			BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
			if (bitmapDrawable.getBitmap() != null) {
				return bitmapDrawable.getBitmap();
			}
		}

		if (drawable.getIntrinsicWidth() <= 0
				|| drawable.getIntrinsicHeight() <= 0) {
			// Single color bitmap will be created of 1x1 pixel
			bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		} else {
			bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		}

		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		return bitmap;
	}

	private void touch_start(float x, float y) {

		// Each stroke starts a fresh path and picks up the current colorante, so a colour change
		// applies from the next stroke.
		mPath = new Path();
		mPaint.setColor(colorante);
		mPath.moveTo(x, y);

		mX = x;
		mY = y;
	}

	public int colorante;

	public Bitmap getmBitmap() {
		return mBitmap;
	}
	
	private void touch_move(float x, float y) {

		float dx = Math.abs(x - mX);
		float dy = Math.abs(y - mY);

		if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
			// Smooths the stroke with a quadratic curve ending at the midpoint: a move from
			// (10,10) to (20,10) adds quadTo(10,10,15,10).
			mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
			mX = x;
			mY = y;
		}
	}

	public void borrarTodo() {
		// Clears only the user layer; the template is unaffected.
		mBitmap.eraseColor(Color.TRANSPARENT);
		mBitmapPaint.clearShadowLayer();
		invalidate();
	}

	boolean gomaON = false;

	/**
	 * Toggles the eraser. With CLEAR set, strokes committed to the layer wipe pixels to
	 * transparent; turning it off removes the mode but leaves alpha at 255.
	 */
	public void goma() {
		if (!gomaON) {
			mPaint.setAlpha(255);

			mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			gomaON = true;
		} else {
			gomaON = false;
			mPaint.setXfermode(null);
		}

	}

	private void touch_up() {
		// Ends the stroke at the last point, then shifts it by the pan, because the layer is drawn
		// at (mmX, mmY). With mmX 50, a point at 200 lands at 150 in the layer.
		mPath.lineTo(mX, mY);
		mPath.offset(-mmX, -mmY);
		Log.i("offset", "offmmXbit: " + mmXbit + ". mmYbit: " + mmYbit
				+ ", offset x e y: " + offsetX + ", " + offsetY);

		mCanvas.drawPath(mPath, mPaint);

		// Clearing the path removes the live preview now that the stroke is in the layer.
		mPath.reset();
	}

	private void moverCanvas(float x, float y) {
	}

	/**
	 * Returns null if the file cannot be opened or read, or if BitmapFactory cannot decode it.
	 */
	private Bitmap loadImageFromStorage(String path)
    {

        Bitmap b = null;
        try {
            File f=new File(path);
             FileInputStream in = new FileInputStream(f);
             b = BitmapFactory.decodeStream(in);
             in.close();
           


        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return b;
    }
	
	private float mmXbit = 0, mmYbit = 0;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x, y;
		if (!moviendoCanvas) {
			// Inverts the centred scale in onDraw. At width 1000 and zoom 2 (offsetX 250), a touch
			// at 500 maps to 500, because the centre stays fixed.
			x = event.getX() / zoomFactor + offsetX;
			y = event.getY() / zoomFactor + offsetY;
		} else {
			x = event.getX() / zoomFactor + offsetX;
			y = event.getY() / zoomFactor + offsetY;
		}
		Log.i("Pinchando", "Pinchado en :" + event.getX() + ", " + event.getY()
				+ ". Partido Zoom: " + event.getX() / zoomFactor + ", "
				+ event.getY() / zoomFactor + ", moviendoCanvas: " + moviendoCanvas);

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!moviendoCanvas) {
				touch_start(x, y);
			} else {
				// punto de partida del arrastre del lienzo
				mmXold = x;
				mmYold = y;
				// Pan value at drag start; ACTION_MOVE computes the new pan from it.
				mmXbit = mmX;
				mmYbit = mmY;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			if (!moviendoCanvas) {
				touch_up();
			} else {
				mmXbit = mmX;
				mmYbit = mmY;
			}
			invalidate();
			return false;
		case MotionEvent.ACTION_MOVE:
			if (!moviendoCanvas) {
				touch_move(x, y);
			} else {
				// New pan is the start pan plus the drag distance. A drag that begins at 300 with
				// mmX 20 and moves to 340 gives 60 before clamping to ±offsetX.
				mmX = x - mmXold + mmXbit;
				mmY = y - mmYold + mmYbit;
				Log.i("coordenadas", "x: " + mmX + ", y: " + mmY + ", this.getW: "
						+ getWidth() + ", this.getH: " + getHeight() + ", bitmapW: "
						+ mBitmap.getWidth() + ", bitampH: " + mBitmap.getHeight()
						+ ", offsetX: " + offsetX + ", offsetY: " + offsetY);
				mmX = Math.min(mmX, offsetX);
				mmX = Math.max(mmX, -offsetX);
				mmY = Math.min(mmY, offsetY);
				mmY = Math.max(mmY, -offsetY);
			}
			invalidate();
			break;
		default:
			break;
		}
		return true;
	}

	public void aumentarEscala(float f) {

		// Sets the zoom absolutely instead of multiplying it, and discards the stroke in progress.
		zoomFactor = f;
		escalado = true;
		invalidate();
		mPath.reset();
	}

	public void disminuirEscala(float f) {
		zoomFactor = f;
		escalado = true;
		invalidate();
		mPath.reset();
		
	}

	public void mover() {
		if (moviendoCanvas==true)
			moviendoCanvas = false;
		else 
			moviendoCanvas = true;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		boolean handled = false;
		Log.i("on touch","entra");

		// In pan mode, events go to the move and scale detectors. Returning true consumes the
		// event, so View does not also call onTouchEvent; in drawing mode, returning false lets
		// onTouchEvent build the stroke.
		if (moviendoCanvas==true) {
			handled = true;
			mgd.onTouchEvent(event);
			scd.onTouchEvent(event);
		}

		else if(moviendoCanvas==false) {
			handled = false;

		}
		
		return handled;
	
	}

}
