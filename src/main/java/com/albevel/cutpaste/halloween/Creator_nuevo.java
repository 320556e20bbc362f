/*
 * Guides the user through turning a photo into a sticker. The photo comes from a file path in the
 * intent, or from the camera or gallery through CargarImagen. It is fitted to the content area and
 * can be rotated, then cropped with a box that can be dragged and pinch-resized. The crop is then
 * painted or erased on a DrawingView, captured, made transparent where it is white, and saved as a
 * PNG. Fields carry the state between steps: foto_original keeps full-resolution pixels, foto is
 * the scaled copy on screen, and margen_lat and margen_sup link screen positions to image pixels.
 * The giro_ok button first confirms the rotation and then confirms the crop.
 */
package com.albevel.cutpaste.halloween;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.telvovex.cargarimagenes.CargarImagen;
import com.telvovex.cargarimagenes.Persistente;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Each step replaces or adds views inside contenido and shows the next menu. Later steps rely on
 * fields that earlier steps set, such as foto, cuadro_recorte and dv.
 */
public class Creator_nuevo extends Activity {

	/**
	 * White is used twice: as the DrawingView background and as the colour passed to
	 * transparentizar. Anything left in this colour ends up see-through.
	 */
	String COLOR_TRANSPARENTE = "#FFFFFF";

	/**
	 * Ends up as the stickers subfolder once onCreate has run, so guardar writes saved stickers
	 * there.
	 */
	String RUTA_FOTOS;

	Common c;

	Bitmap foto, foto_original;
	ImageView iv;
	FrameLayout recortador;
	FrameLayout contenido;
	ProgressDialog pd;

	View cuadro_recorte;
	FrameLayout fl_recorte;

	/**
	 * True while the DrawingView is in scale mode rather than painting or erasing. It starts true,
	 * and dv.mover() is called only when this flag changes, so each call matches one switch.
	 */
	boolean escalando = true;

	DrawingView dv;
	View punto, barra;
	Bitmap transparente;
	ImageView iv_prev;
	CargarImagen ci;

	SharedPreferences sp;
	SharedPreferences.Editor ed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A CargarImagen restored from the saved state takes this activity from Persistente.
		Persistente.ctx = this;
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.creator_nuevo);

		// [START] Crear carpeta de destino de las fotos
		c = new Common();
		Common.analytics(this);
		c.cargarBannerOp(this);

		// The parent folder is made before the stickers subfolder because mkdir creates only one
		// level.
		RUTA_FOTOS = Environment.getExternalStorageDirectory().getPath()
				+ "/" + getResources().getString(R.string.slug);
		File carpeta = new File(RUTA_FOTOS);
		if (!carpeta.exists()) {
			carpeta.mkdir();
		}
		RUTA_FOTOS = Environment.getExternalStorageDirectory().getPath()
				+ "/" + getResources().getString(R.string.slug) + "/stickers";
		File carpeta1 = new File(RUTA_FOTOS);
		if (!carpeta1.exists()) {
			carpeta1.mkdir();
		}
		// [END]

		sp = getSharedPreferences("stickers", MODE_PRIVATE);
		ed = sp.edit();

		contenido = (FrameLayout) findViewById(R.id.contenido);
		recortador = (FrameLayout) findViewById(R.id.recortador);
		barra = findViewById(R.id.seekbar_barra);
		punto = findViewById(R.id.seekbar_punto);

		Typeface.createFromAsset(getAssets(), "Boogaloo-Regular.otf");

		if (getIntent().hasExtra("file")) {
			// contenido has zero size until it is laid out, and cargarImagen divides by that size.
			// The image is therefore loaded on the first layout pass, and the listener is removed
			// so this happens only once.
			contenido.getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {
						@SuppressWarnings("deprecation")
						@Override
						public void onGlobalLayout() {
							contenido.getViewTreeObserver()
									.removeGlobalOnLayoutListener(this);

							String ruta = getIntent().getExtras().getString(
									"file");
							// If decoding fails, the null bitmap makes cargarImagen throw, and its
							// catch sends the user to Splash.
							foto_original = foto = BitmapFactory
									.decodeFile(ruta);

							cargarImagen(foto);
						}
					});
		} else {
			findViewById(R.id.popupInicio).setVisibility(View.VISIBLE);
		}

		barra.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				boolean out = true;

				// Centres the knob on the finger and keeps it inside the bar. With a 600-wide bar
				// and a 100-wide knob, a touch at 350 gives 300, which stays under the 500 limit.
				float x = event.getX();
				x = Math.max(x - punto.getWidth() / 2, 0);
				x = Math.min(x, barra.getWidth() - punto.getWidth());

				punto.setX(x);

				// The brush size is applied only on release, as half the knob offset plus one, so
				// an offset of 300 gives 151. Returning true until then keeps the move events
				// coming to this listener.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					out = false;

					if (dv != null) {
						dv.setTamanyo(((int) (x / 2)) + 1);
					}
				}

				return out;
			}
		});

		findViewById(R.id.popupInicio).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Se deja vacío para que no se pulse por debajo
					}
				});

		findViewById(R.id.creator_camara_inicio).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						creator_camara_inicio_click();
					}
				});

		findViewById(R.id.creator_galeria_inicio).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						creator_galeria_inicio_click();
					}
				});

		findViewById(R.id.der).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				der_click();
			}
		});

		findViewById(R.id.giro_ok).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						giro_ok_click();
					}
				});

		findViewById(R.id.ampliar).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ampliar_click();
					}
				});

		findViewById(R.id.enmascarar).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						enmascarar_click();
					}
				});

		findViewById(R.id.borrar).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						borrar_click();
					}
				});

		findViewById(R.id.mascara_ok).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mascara_ok_click();
					}
				});

		findViewById(R.id.recortar_cancel).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						recortar_cancel_click();
					}
				});

		findViewById(R.id.preview_cancel).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						preview_cancel_click();
					}
				});

		findViewById(R.id.preview_ok).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						preview_ok_click();
					}
				});

		findViewById(R.id.fin_aceptar).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						fin_aceptar();
					}
				});

		findViewById(R.id.fin_cancelar).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						fin_cancelar();
					}
				});
	}

	// [START] Menú final

	public void fin_aceptar() {
		// Saves the transparent result before leaving for the menu, and stays if it was not saved.
		if (guardar(transparente) == null)
			return;

		Intent i = new Intent(Creator_nuevo.this, Menu_intermedio.class);
		startActivity(i);
		finish();

	}

	/**
	 * Removes the preview overlay so the user returns to the mask editor with the DrawingView
	 * below still intact.
	 */
	public void fin_cancelar() {
		contenido.removeView(iv_prev);
		findViewById(R.id.menu_finalizar).setVisibility(View.GONE);
	}

	// [END]

	int margen_lat, margen_sup;

	/**
	 * The pointer count of the last handled crop touch event. It lets the listener tell the start
	 * of a pinch from its continuation, and a drag from the end of a pinch.
	 */
	int pointerCountAnterior = 0;

	/**
	 * Drops the crop box reference, hides the cropper and brings the mask menu back.
	 */
	public void recortar_cancel_click() {
		cuadro_recorte = null;

		recortador.setVisibility(View.GONE);

		findViewById(R.id.menu_mascara).setVisibility(View.VISIBLE);
	}

	public void mascara_ok_click() {
		// The capture and transparentizing run on a worker thread while the dialog spins. The
		// views are then changed back on the UI thread through runOnUiThread.
		pd = ProgressDialog.show(this, "", getResources().getString(R.string.loading),
				true);

		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Bitmap recortada = getBitmapFromView(contenido);

					// The last argument, 1, is passed through to transparentizar unchanged.
					transparente = CreadorStickers.transparentizar(recortada,
							Color.parseColor(COLOR_TRANSPARENTE), 1);

					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							pd.dismiss();

							// The transparent result is laid over contenido on a background
							// drawable, with the final menu shown, until the user saves or
							// cancels.
							iv_prev = new ImageView(Creator_nuevo.this);
							iv_prev.setBackgroundResource(R.drawable.transparente_bg);
							iv_prev.setImageBitmap(transparente);
							contenido.addView(iv_prev);

							findViewById(R.id.menu_finalizar).setVisibility(
									View.VISIBLE);
						}
					});
				} catch (Exception e) {
					Log.d("", "aaa: " + e.toString());
				}
			}
		});
		t.start();
	}

	/**
	 * After confirmation this goes back to scale mode and adds a fresh DrawingView built from foto
	 * on top of the content.
	 */
	public void mascara_cancel_click() {
		new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(getString(R.string.cancel))
				.setMessage(R.string.discard_changes)
				.setPositiveButton(getString(R.string.yes),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

								ampliar_click();

								dv = new DrawingView(Creator_nuevo.this, foto);
								contenido.addView(dv);
								dv.setBackgroundColor(Color
										.parseColor(COLOR_TRANSPARENTE));
								dv.colorante = Color
										.parseColor(COLOR_TRANSPARENTE);
							}
						}).setNegativeButton(getString(R.string.no), null).show();
	}

	public void enmascarar_click() {
		// Does nothing until the crop has produced a DrawingView. goma is called only when gomaON
		// is on, which leaves the eraser off in paint mode.
		if (dv != null) {
			barra.setAlpha(1);

			findViewById(R.id.ampliar).setAlpha(0.3F);
			findViewById(R.id.enmascarar).setAlpha(1);
			findViewById(R.id.borrar).setAlpha(0.3F);

			if (escalando) {
				escalando = false;
				dv.mover();
			}

			if (dv.gomaON) {
				dv.goma();
			}
		}
	}

	/**
	 * Picks the eraser tool; goma is called only when gomaON is off, so the eraser ends up on.
	 */
	public void borrar_click() {
		barra.setAlpha(1);

		findViewById(R.id.ampliar).setAlpha(0.3F);
		findViewById(R.id.enmascarar).setAlpha(0.3F);
		findViewById(R.id.borrar).setAlpha(1);

		if (escalando) {
			escalando = false;
			dv.mover();
		}

		if (!dv.gomaON) {
			dv.goma();
		}
	}

	/**
	 * Hiding the bar shows that brush size has no effect while scaling.
	 */
	public void ampliar_click() {
		findViewById(R.id.ampliar).setAlpha(1);
		findViewById(R.id.enmascarar).setAlpha(0.3F);
		findViewById(R.id.borrar).setAlpha(0.3F);

		barra.setAlpha(0);

		if (!escalando) {
			escalando = true;
			dv.mover();
		}
	}

	double dist_ini;
	float cuadro_w_ini;
	float cuadro_h_ini;

	/**
	 * Replaces the rotation step with a crop box that starts at half the content size and is
	 * centred. A 1080x1600 area gives a 540x800 box at (270, 400).
	 */
	public void giro_ok_click() {
		((ImageView) findViewById(R.id.paso))
				.setImageResource(R.drawable.paso2);

		findViewById(R.id.der).setVisibility(View.GONE);

		fl_recorte = new FrameLayout(this);
		cuadro_recorte = new CuadroRecorte(this);
		cuadro_recorte.setBackgroundColor(Color.argb(100, 255, 255, 255));
		cuadro_recorte.setLayoutParams(new FrameLayout.LayoutParams(contenido
				.getWidth() / 2, contenido.getHeight() / 2));
		cuadro_recorte.setX(contenido.getWidth() / 4);
		cuadro_recorte.setY(contenido.getHeight() / 4);
		fl_recorte.addView(cuadro_recorte);
		contenido.addView(fl_recorte);

		float proporcion_contenido = (float) contenido.getWidth()
				/ contenido.getHeight();
		float proporcion_imagen = (float) foto_original.getWidth()
				/ foto_original.getHeight();

		// The image is narrower than the area when its aspect is smaller, so it has side margins.
		// A 1080x1600 area with an 800-wide foto gives margen_lat 140.
		if (proporcion_imagen < proporcion_contenido) {
			margen_lat = (contenido.getWidth() - foto.getWidth()) / 2;
			margen_sup = 0;
		} else {
			margen_lat = 0;
			margen_sup = (contenido.getHeight() - foto.getHeight()) / 2;
		}

		fl_recorte.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// On a pinch the first two-finger event records the starting spread and box size.
				// Later events add the change in spread to the width and scale the height by the
				// same ratio, which keeps the box's aspect.
				if (event.getPointerCount() == 2) {
					if (pointerCountAnterior == 1) {
						dist_ini = Math.sqrt(Math.pow(event.getX(1)
								- event.getX(0), 2)
								+ Math.pow(event.getY(1) - event.getY(0), 2));

						cuadro_w_ini = cuadro_recorte.getWidth();
						cuadro_h_ini = cuadro_recorte.getHeight();
					} else {
						double dist = Math.sqrt(Math.pow(
								event.getX(1) - event.getX(0), 2)
								+ Math.pow(event.getY(1) - event.getY(0), 2));

						double dif = dist - dist_ini;

						int w = (int) (cuadro_w_ini + dif);
						// For example, a 540x800 box, a start spread of 200 and a spread of 308
						// give dif 108, w 648 and h 960.
						int h = (int) (cuadro_h_ini * ((cuadro_w_ini + dif) / cuadro_w_ini));

						w = Math.max(w, 10);
						// Floors: the width is at least 10, and the height is at least 10 scaled
						// by the area's height-to-width ratio. A 1080x1600 area gives a height
						// floor of 14.
						h = Math.max(h,
								contenido.getHeight() * 10 / contenido.getWidth());

						cuadro_recorte.setLayoutParams(new FrameLayout.LayoutParams(
								w, h));
					}
				}

				if (event.getPointerCount() == 1) {
					// The first one-finger event after a pinch resets the counter and is not used
					// as a drag.
					if (pointerCountAnterior == 2) {
						pointerCountAnterior = 0;
						return false;
					}

					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						x_ini = event.getX();
						y_ini = event.getY();

						x_pos_ini = cuadro_recorte.getX();
						y_pos_ini = cuadro_recorte.getY();
					} else {
						float x = x_pos_ini + event.getX() - x_ini;
						float y = y_pos_ini + event.getY() - y_ini;

						// Keeps the box over the fitted photo, between the margins on each side.
						x = Math.max(margen_lat, x);
						y = Math.max(margen_sup, y);

						x = Math.min(x, contenido.getWidth()
								- cuadro_recorte.getWidth() - margen_lat);
						y = Math.min(y, contenido.getHeight()
								- cuadro_recorte.getHeight() - margen_sup);

						cuadro_recorte.setX(x);
						cuadro_recorte.setY(y);
					}
				}

				boolean out = false;

				// Events are consumed until the last finger lifts. Only a one-finger ACTION_UP
				// resets the counter and returns false.
				if (event.getAction() != MotionEvent.ACTION_UP
						|| event.getPointerCount() != 1) {
					pointerCountAnterior = event.getPointerCount();
					out = true;
				} else {
					pointerCountAnterior = 0;
				}

				return out;
			}
		});

		// From now on the same button confirms the crop instead of the rotation.
		findViewById(R.id.giro_ok).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						recorte_ok_click();
					}
				});
	}

	float x_ini, y_ini;
	float x_pos_ini, y_pos_ini;

	float x_max, y_max;
	float x_min, y_min;

	/**
	 * Maps the crop box from screen pixels to pixels of foto_original and crops it. It then starts
	 * the mask step with a DrawingView over the cropped bitmap. w and h are clamped so
	 * createBitmap stays within the original.
	 */
	public void recorte_ok_click() {

		float proporcion_contenido = (float) contenido.getWidth()
				/ contenido.getHeight();
		float proporcion_imagen = (float) foto_original.getWidth()
				/ foto_original.getHeight();

		Bitmap nuevo;

		if (proporcion_imagen < proporcion_contenido) {
			margen_lat = (contenido.getWidth() - foto.getWidth()) / 2;
			margen_sup = 0;

			float prop = (float) foto_original.getHeight()
					/ contenido.getHeight();

			margen_lat = (int) (margen_lat * prop);
			margen_sup = (int) (margen_sup * prop);

			// Converts crop box screen coordinates to pixels of the original. For example, with a
			// 1080x1600 content area and a 1000x2000 original, foto is 800x1600, the side margin
			// is 140 and prop is 1.25. A box at x = 240 starts at 300 - 175 = 125. Clamped to the
			// original's bounds as in the other branch.
			int x = (int) (cuadro_recorte.getX() * prop - margen_lat);
			x = Math.max(0, x);
			int y = (int) (cuadro_recorte.getY() * prop - margen_sup);
			y = Math.max(0, y);
			int w = (int) (cuadro_recorte.getWidth() * prop);
			w = Math.min(w, foto_original.getWidth() - x);
			int h = (int) (cuadro_recorte.getHeight() * prop);
			h = Math.min(h, foto_original.getHeight() - y);

			nuevo = Bitmap.createBitmap(foto_original, x, y, w, h);

		} else {
			margen_lat = 0;
			margen_sup = (contenido.getHeight() - foto.getHeight()) / 2;

			// When foto was fitted to the area width by cargarImagen from foto_original, this
			// ratio is 1.
			float correccion = (float) contenido.getWidth() / foto.getWidth();

			float prop = (float) foto_original.getWidth()
					/ contenido.getWidth();

			margen_sup = (int) (margen_sup * prop);

			int x = (int) (cuadro_recorte.getX() * prop - margen_lat);
			x = Math.max(0, x);

			// For example, with a 1080x1600 area and a 2000x1000 original, foto is 1080x540 and
			// the top margin is 530. prop is about 1.852, so the margin becomes 981, and a box at
			// y = 800 starts at row 500.
			int y = (int) (cuadro_recorte.getY() * prop * correccion - margen_sup);
			y = Math.max(0, y);

			int w = (int) (cuadro_recorte.getWidth() * prop);
			w = Math.min(w, foto_original.getWidth() - x);

			int h = (int) (cuadro_recorte.getHeight() * prop);
			h = Math.min(h, foto_original.getHeight() - y);

			nuevo = Bitmap.createBitmap(foto_original, x, y, w, h);
		}

		// Removes the photo view and the crop layer, so only the DrawingView stays in the content
		// area.
		contenido.removeAllViews();

		dv = new DrawingView(Creator_nuevo.this, nuevo);
		contenido.addView(dv);
		dv.setBackgroundColor(Color.parseColor(COLOR_TRANSPARENTE));
		dv.colorante = Color.parseColor(COLOR_TRANSPARENTE);

		((ImageView) findViewById(R.id.paso))
				.setImageResource(R.drawable.paso3);

		FrameLayout p = (FrameLayout) findViewById(R.id.confirmar_girar)
				.getParent();
		// Removes the rotation and crop controls for good, as the flow cannot return to them in
		// this activity.
		p.removeView(findViewById(R.id.confirmar_girar));

		findViewById(R.id.menu_mascara).setVisibility(View.VISIBLE);

		barra.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@SuppressWarnings("deprecation")
					@Override
					public void onGlobalLayout() {
						barra.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);

						// The knob's size depends on the bar's measured width, so it is set once
						// the bar has been laid out with the mask menu visible.
						punto.setLayoutParams(new FrameLayout.LayoutParams(
								barra.getWidth() / 6, barra.getHeight()));

					}
				});

		enmascarar_click();
	}

	/**
	 * Leaves the editor: it goes back to Galeria when a file was passed in, and otherwise restarts
	 * this activity at the source choice.
	 */
	public void giro_cancel_click() {
		if (getIntent().hasExtra("file")) {
			Intent i = new Intent(Creator_nuevo.this, Galeria.class);
			startActivity(i);
			finish();
		} else {
			Intent i = new Intent(Creator_nuevo.this, Creator_nuevo.class);
			startActivity(i);
			finish();
		}
	}

	/**
	 * Turns both the shown and the original bitmap 90 degrees the other way. The shown one is not
	 * refitted to the area.
	 */
	public void izq_click() {
		Matrix matrix = new Matrix();
		matrix.postRotate(-90);

		Bitmap rotatedBitmap = Bitmap.createBitmap(foto, 0, 0, foto.getWidth(),
				foto.getHeight(), matrix, true);

		foto = rotatedBitmap;
		iv.setImageBitmap(foto);

		rotatedBitmap = Bitmap.createBitmap(foto_original, 0, 0,
				foto_original.getWidth(), foto_original.getHeight(), matrix,
				true);

		foto_original = rotatedBitmap;
	}

	/**
	 * Rotates the original and shows it fitted to the area again, as a freshly loaded photo, so
	 * later margins and crop coordinates match what is shown.
	 */
	public void der_click() {
		Matrix matrix = new Matrix();
		matrix.postRotate(90);

		Bitmap rotatedBitmap = Bitmap.createBitmap(foto_original, 0, 0,
				foto_original.getWidth(), foto_original.getHeight(), matrix,
				true);

		foto_original = rotatedBitmap;

		contenido.removeView(iv);
		cargarImagen(foto_original);
	}

	public void creator_camara_inicio_click() {
		// CargarImagen starts the camera or gallery flow; its result comes back through
		// onActivityResult.
		ci = new CargarImagen(Creator_nuevo.this, "camara",
				getResources().getString(R.string.slug));
	}

	public void creator_galeria_inicio_click() {
		ci = new CargarImagen(Creator_nuevo.this, "galeria", getResources().getString(R.string.slug));
	}

	/**
	 * Saves the transparent result and opens Menu_intermedio with the inter flag, staying here if
	 * the save failed.
	 */
	public void preview_ok_click() {
		if (guardar(transparente) == null)
			return;
		Intent i = new Intent(Creator_nuevo.this, Menu_intermedio.class);
		i.putExtra("inter", true);
		startActivity(i);

		finish();
	}

	/**
	 * Hides the preview and redoes the capture from the current content.
	 */
	public void preview_cancel_click() {
		findViewById(R.id.preview).setVisibility(View.GONE);

		mascara_ok_click();
	}

	/**
	 * The white DrawingView background is drawn into the capture, and that is the colour
	 * mascara_ok turns transparent.
	 */
	public static Bitmap getBitmapFromView(View view) {
		// Define a bitmap with the same size as the view
		Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(),
				view.getHeight(), Bitmap.Config.ARGB_8888);
		// Bind a canvas to it
		Canvas canvas = new Canvas(returnedBitmap);
		// Get the view's background
		Drawable bgDrawable = view.getBackground();
		if (bgDrawable != null) {
			// has background drawable, then draw it on the canvas
			bgDrawable.draw(canvas);
		} else {
			// does not have background drawable, then draw white background on
			// the canvas
			canvas.drawColor(Color.WHITE);
		}
		// draw the view on the canvas
		view.draw(canvas);
		// return the bitmap
		return returnedBitmap;
	}

	/**
	 * The name uses the current time in milliseconds. On an IOException the error is shown and
	 * null is returned, as nothing was saved.
	 */
	public String guardar(Bitmap bm2) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();

		// The PNG is encoded in memory first, at quality 100, which PNG ignores as it is lossless.
		bm2.compress(Bitmap.CompressFormat.PNG, 100, bytes);

		String rutaFoto = RUTA_FOTOS + File.separator + "saved_"
				+ System.currentTimeMillis() + ".png";

		File f = new File(rutaFoto);

		try {
			f.createNewFile();

			FileOutputStream fo = new FileOutputStream(f);

			fo.write(bytes.toByteArray());

			fo.close();

			// Telling the media scanner about the file lets gallery apps list it. The completion
			// callback does nothing.
			MediaScannerConnection.scanFile(this, new String[] { rutaFoto }, null,
					new MediaScannerConnection.OnScanCompletedListener() {

						@Override
						public void onScanCompleted(String path, Uri uri) {
						}
					});
		} catch (IOException e) {
			Toast.makeText(this, "Error saving sticker", Toast.LENGTH_LONG).show();
			return null;
		}
		return rutaFoto;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Relies on ci having been set by a camera or gallery button, or restored from saved
		// state. The result is read first, as it is what tells of a cancel.
		Bitmap b = ci.localOnActivityResult(requestCode, resultCode, data, RESULT_OK, RESULT_CANCELED);
		if (!ci.isCargaCancelada()) {
			foto_original = b;

			cargarImagen(foto_original);
		}
	}

	/**
	 * Fits the bitmap inside contenido while keeping its aspect, stores the result in foto and
	 * shows it in a new ImageView. Any exception, such as a null bitmap, sends the user to Splash.
	 */
	public void cargarImagen(Bitmap bitmap_foto) {
		try {
			findViewById(R.id.popupInicio).setVisibility(View.GONE);

			float propContenido = (float) contenido.getWidth()
					/ contenido.getHeight();
			float propFoto = (float) bitmap_foto.getWidth()
					/ bitmap_foto.getHeight();

			// A wider area than photo means the height is the limit, so the width is derived from
			// it.
			if (propContenido > propFoto) {
				foto = Bitmap.createScaledBitmap(bitmap_foto,
						(int) (contenido.getHeight() * propFoto),
						contenido.getHeight(), false);
			} else {
				// Fits the photo to the content width; a 1080x1600 area and a 2000x1000 photo
				// give a 1080x540 foto.
				foto = Bitmap.createScaledBitmap(bitmap_foto,
						contenido.getWidth(),
						(int) (contenido.getWidth() / propFoto), false);
			}

			iv = new ImageView(this);
			iv.setImageBitmap(foto);
			contenido.addView(iv);
		} catch (Exception e) {
			Intent i = new Intent(Creator_nuevo.this, Splash.class);
			startActivity(i);
			finish();
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the image loader across a recreation, so a camera or gallery result can still be
		// handled afterwards.
		if (ci != null) {
			outState.putParcelable("ci", ci);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState.containsKey("ci")) {
			ci = savedInstanceState.getParcelable("ci");
		}
	}

	@Override
	public void onBackPressed() {
		// Asks before leaving and, on yes, goes to Menu_intermedio with the inter flag.
		new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(getString(R.string.exit_title))
				.setMessage(getString(R.string.exit_text))
				.setPositiveButton(getString(R.string.yes),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								Intent i = new Intent(Creator_nuevo.this,
										Menu_intermedio.class);
								i.putExtra("inter", true);
								startActivity(i);
								finish();
							}

						}).setNegativeButton("No", null).show();
	}
}
