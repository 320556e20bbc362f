/*
 * An Android screen that builds a picture from a base image with movable sticker layers on a
 * ViewPort, then saves it as a JPEG under external storage or shares it. onCreate makes the photo
 * and sticker folders, lists the saved sticker files sorted by name, and wires every button. The
 * base image comes from the camera or device gallery through CargarImagen, whose result arrives in
 * onActivityResult, or from twenty bundled drawables. Stickers come from seven bundled drawables
 * plus the saved files; tapping a thumbnail adds a layer and selects it. Handlers share
 * layer_seleccionado, which seleccionar sets and the popup buttons clear, and layer_inicial, which
 * the clear button puts back.
 */
package com.albevel.cutpaste.halloween;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvovex.cargarimagenes.CargarImagen;
import com.telvovex.cargarimagenes.Persistente;
import com.telvovex.gestosandroid.DoubleTapListener;
import com.telvovex.gestosandroid.Layer;
import com.telvovex.gestosandroid.ViewPort;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class Editor extends Activity {

	FrameLayout contenedor;
	LinearLayout ll_stickers;
	Common c;
	/**
	 * Number of bundled sticker drawables, named s1 to s7; sticker indices below it are resources,
	 * and indices at or above it point into files.
	 */
	private final int NUM_STICKERS = 7;
	/**
	 * Layer whose edit popup is open, or null when none is selected; every popup button checks it
	 * before use.
	 */
	Layer layer_seleccionado;
	/**
	 * Base picture layer, set each time a base image is picked (the last pick wins) and re-added
	 * by the clear button.
	 */
	Layer layer_inicial;
	ViewPort vp;
	CargarImagen ci;
	String RUTA_FOTOS, RUTA_STICKERS;
	File[] listFile; 
	/**
	 * Absolute paths of the saved stickers in listFile's sorted order, so a sticker index minus
	 * NUM_STICKERS finds the same file here.
	 */
	ArrayList<String> files = new ArrayList<String>();
    SharedPreferences sp;
    SharedPreferences.Editor ed;
    TextView tv_tuto;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A CargarImagen restored from the saved state takes this activity from Persistente.
		Persistente.ctx = this;
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds the content, or Android
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.editor);
		c = new Common();
		
		Common.analytics(this);
	    
	    c.cargarBannerOp(this);
	    
	    /*tuto*/
        sp = getSharedPreferences("stickers", MODE_PRIVATE);
        ed = sp.edit();
        
        tv_tuto = (TextView) findViewById(R.id.texto_tuto_editor);
        Typeface tf = Typeface.createFromAsset(getAssets(), "Boogaloo-Regular.otf");
        tv_tuto.setTypeface(tf);
        
	    findViewById(R.id.tuto_editor_ok).setOnClickListener(new OnClickListener(){
	    	public void onClick(View v){
	    		CheckBox cb = (CheckBox) findViewById(R.id.tuto_editor_check);
	            // Only a checked box stores false; commit writes synchronously, so the choice
	            // holds on the next pick even if the app is killed.
	            if(cb.isChecked()){
	            	ed.putBoolean("show_tuto_editor", false);
	                ed.commit();
	            }
	    		findViewById(R.id.tuto_editor).setVisibility(View.GONE);
	    	}
	    });
	    
	    // Swallows taps so they don't reach the views behind the tutorial
	    findViewById(R.id.tuto_editor).setOnClickListener(new OnClickListener(){
	    	public void onClick(View v){
	    	}
	    });

		/*PATH*/
		RUTA_FOTOS = Environment.getExternalStorageDirectory().getPath()+ "/" + getResources().getString(R.string.slug);
		File carpeta = new File(RUTA_FOTOS);
        if (!carpeta.exists())
                carpeta.mkdir();

        // Created after its parent, because mkdir makes only the last level of the path.
        RUTA_STICKERS = Environment.getExternalStorageDirectory().getPath()+ "/" + getResources().getString(R.string.slug)+ "/stickers";
        File carpeta1 = new File(RUTA_STICKERS);
        if (!carpeta1.exists())
                carpeta1.mkdir();

        listFile = carpeta1.listFiles();
        // null when the folder could not be made or read: only the bundled stickers are shown.
        if (listFile == null)
                listFile = new File[0];
        
        // Sort List Alphabetically
        Arrays.sort(listFile, new Comparator<File>() {  
            public int compare(File object1, File object2) {
                return object1.getName().compareTo(object2.getName());
            }
        });

        for (int i = 0; i < listFile.length; i++)
        {
        	files.add(listFile[i].getAbsolutePath());
        }
        
		contenedor = (FrameLayout) findViewById(R.id.contenedor);
		ll_stickers = (LinearLayout) findViewById(R.id.ll_stickers);
		vp = new ViewPort(Editor.this);
		// A double tap on a layer opens the edit popup for it through seleccionar.
		vp.setOnDoubleTapListener(new DoubleTapListener(){
			@Override
			public void onDoubleTapListener(Layer layer) {
				seleccionar(layer);
			}
			
		});
		contenedor.addView(vp);
		vp.setBringLayersToFront(false);
		
		// Clears the ViewPort with removeAllLayers and adds back layer_inicial, so the stickers
		// are dropped and the base picture stays.
		findViewById(R.id.editor_borrar).setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				vp.removeAllLayers();
				vp.addLayer(layer_inicial);
			}
		});
		/** botones al editar un sticker*/
		findViewById(R.id.editor_sticker_cancelar).setOnClickListener(new OnClickListener(){
			// Undoes what seleccionar did: removes the tint, hides the popup, and makes the
			// sticker strip visible again at alpha 1.
			public void onClick(View v) {
				if (layer_seleccionado != null)
					layer_seleccionado.desSeleccionar();
				findViewById(R.id.popup_menu_stickers).setVisibility(View.GONE);
				layer_seleccionado = null;
				vp.invalidate();
				findViewById(R.id.ll_stickers).setAlpha(1);
			}
		});
		
		findViewById(R.id.editor_sticker_voltear).setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				if (layer_seleccionado != null)
				{
					// The tint is removed before flipping, and the reference is cleared after, so
					// the popup closes once the flip is done.
					layer_seleccionado.desSeleccionar();
					findViewById(R.id.popup_menu_stickers).setVisibility(View.GONE);
					findViewById(R.id.ll_stickers).setAlpha(1);
					layer_seleccionado.voltear();
					layer_seleccionado = null;
					vp.invalidate();
				}
			}
		});
		
		findViewById(R.id.editor_sticker_borrar).setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				if (layer_seleccionado != null)
				{
					layer_seleccionado.desSeleccionar();
					findViewById(R.id.popup_menu_stickers).setVisibility(View.GONE);
					findViewById(R.id.ll_stickers).setAlpha(1);
					// Removes the layer from the ViewPort before the reference is dropped; after
					// that, nothing here points to it.
					vp.removeLayer(layer_seleccionado);
					layer_seleccionado = null;
					vp.invalidate();
				}
			}
		});
		
		findViewById(R.id.reduce).setOnClickListener(new OnClickListener(){
			// Reduce and enlarge leave the selection and popup open, so the user can press them
			// again and again.
			public void onClick(View v) {
				if (layer_seleccionado != null)
					layer_seleccionado.reduce();
			}
		});
		
		findViewById(R.id.enlarge).setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				if (layer_seleccionado != null)
					layer_seleccionado.enlarge();
			}
		});

		
		
		/* botones popup elegir fuente */
		
		
		findViewById(R.id.editor_camara_inicio).setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
			    // The new CargarImagen is kept in ci, where onActivityResult reads the picture it
			    // returns.
			    ci = new CargarImagen(Editor.this, "camara", getResources().getString(R.string.slug));
			}
		});
		
		findViewById(R.id.editor_galeria_inicio).setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				// Swaps the start popup for the choice between the device gallery and the bundled
				// backgrounds.
				findViewById(R.id.popup_galeria).setVisibility(View.VISIBLE);
				findViewById(R.id.popupInicio).setVisibility(View.GONE);
			}
		});
		
		findViewById(R.id.cargar_desde_galeria).setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
			    ci = new CargarImagen(Editor.this, "galeria", getResources().getString(R.string.slug));
			    findViewById(R.id.popup_galeria).setVisibility(View.GONE);
			}
		});
		
		findViewById(R.id.gal1).setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				// Each of the twenty bundled-background buttons adds drawable fN as a new layer
				// and records it as the base layer.
				layer_inicial = vp.addLayer(Editor.this, BitmapFactory.decodeResource(getResources(), R.drawable.f1));
				findViewById(R.id.popup_galeria).setVisibility(View.GONE);
			}
		});
		findViewById(R.id.gal2).setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				layer_inicial = vp.addLayer(Editor.this, BitmapFactory.decodeResource(getResources(), R.drawable.f2));
				findViewById(R.id.popup_galeria).setVisibility(View.GONE);
			}
		});
		findViewById(R.id.gal3).setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				layer_inicial = vp.addLayer(Editor.this, BitmapFactory.decodeResource(getResources(), R.drawable.f3));
				findViewById(R.id.popup_galeria).setVisibility(View.GONE);
			}
		});
		findViewById(R.id.gal4).setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				layer_inicial = vp.addLayer(Editor.this, BitmapFactory.decodeResource(getResources(), R.drawable.f4));
				findViewById(R.id.popup_galeria).setVisibility(View.GONE);
			}
		});
		findViewById(R.id.gal5).setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				layer_inicial = vp.addLayer(Editor.this, BitmapFactory.decodeResource(getResources(), R.drawable.f5));
				findViewById(R.id.popup_galeria).setVisibility(View.GONE);
			}
		});
		findViewById(R.id.gal6).setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				layer_inicial = vp.addLayer(Editor.this, BitmapFactory.decodeResource(getResources(), R.drawable.f6));
				findViewById(R.id.popup_galeria).setVisibility(View.GONE);
			}
		});
		findViewById(R.id.gal7).setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				layer_inicial = vp.addLayer(Editor.this, BitmapFactory.decodeResource(getResources(), R.drawable.f7));
				findViewById(R.id.popup_galeria).setVisibility(View.GONE);
			}
		});
		findViewById(R.id.gal8).setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				layer_inicial = vp.addLayer(Editor.this, BitmapFactory.decodeResource(getResources(), R.drawable.f8));
				findViewById(R.id.popup_galeria).setVisibility(View.GONE);
			}
		});
		findViewById(R.id.gal9).setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				layer_inicial = vp.addLayer(Editor.this, BitmapFactory.decodeResource(getResources(), R.drawable.f9));
				findViewById(R.id.popup_galeria).setVisibility(View.GONE);
			}
		});
		findViewById(R.id.gal10).setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				layer_inicial = vp.addLayer(Editor.this, BitmapFactory.decodeResource(getResources(), R.drawable.f10));
				findViewById(R.id.popup_galeria).setVisibility(View.GONE);
			}
		});
		findViewById(R.id.gal11).setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				layer_inicial = vp.addLayer(Editor.this, BitmapFactory.decodeResource(getResources(), R.drawable.f11));
				findViewById(R.id.popup_galeria).setVisibility(View.GONE);
			}
		});
		findViewById(R.id.gal12).setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				layer_inicial = vp.addLayer(Editor.this, BitmapFactory.decodeResource(getResources(), R.drawable.f12));
				findViewById(R.id.popup_galeria).setVisibility(View.GONE);
			}
		});
		findViewById(R.id.gal13).setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				layer_inicial = vp.addLayer(Editor.this, BitmapFactory.decodeResource(getResources(), R.drawable.f13));
				findViewById(R.id.popup_galeria).setVisibility(View.GONE);
			}
		});
		findViewById(R.id.gal14).setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				layer_inicial = vp.addLayer(Editor.this, BitmapFactory.decodeResource(getResources(), R.drawable.f14));
				findViewById(R.id.popup_galeria).setVisibility(View.GONE);
			}
		});
		findViewById(R.id.gal15).setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				layer_inicial = vp.addLayer(Editor.this, BitmapFactory.decodeResource(getResources(), R.drawable.f15));
				findViewById(R.id.popup_galeria).setVisibility(View.GONE);
			}
		});
		findViewById(R.id.gal16).setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				layer_inicial = vp.addLayer(Editor.this, BitmapFactory.decodeResource(getResources(), R.drawable.f16));
				findViewById(R.id.popup_galeria).setVisibility(View.GONE);
			}
		});
		findViewById(R.id.gal17).setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				layer_inicial = vp.addLayer(Editor.this, BitmapFactory.decodeResource(getResources(), R.drawable.f17));
				findViewById(R.id.popup_galeria).setVisibility(View.GONE);
			}
		});
		findViewById(R.id.gal18).setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				layer_inicial = vp.addLayer(Editor.this, BitmapFactory.decodeResource(getResources(), R.drawable.f18));
				findViewById(R.id.popup_galeria).setVisibility(View.GONE);
			}
		});
		findViewById(R.id.gal19).setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				layer_inicial = vp.addLayer(Editor.this, BitmapFactory.decodeResource(getResources(), R.drawable.f19));
				findViewById(R.id.popup_galeria).setVisibility(View.GONE);
			}
		});
		findViewById(R.id.gal20).setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				layer_inicial = vp.addLayer(Editor.this, BitmapFactory.decodeResource(getResources(), R.drawable.f20));
				findViewById(R.id.popup_galeria).setVisibility(View.GONE);
			}
		});
		
		// Thumbnails of the bundled stickers are found by name, "s"+(i+1), so i from 0 to 6 gives
		// s1 to s7.
		for(int i = 0; i<NUM_STICKERS; i++){

			ImageView iv = new ImageView(Editor.this);
			iv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));

			BitmapFactory.Options bmOptions = new BitmapFactory.Options();
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("s"+(i+1), "drawable", getPackageName()), bmOptions);
			// Keeps the aspect ratio at a width of 150 px: a 300x450 image gives 1.5, so the
			// thumbnail is 150x225.
			float proporcion = (float)bitmap.getHeight()/bitmap.getWidth();
			Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmap, 150, (int)(150*proporcion), false);
			iv.setImageBitmap(resizedBitmap);
			ll_stickers.addView(iv);
			
			iv.setOnClickListener(new OnStickerClickListener(i));
		}
		
		for(int i = 0; i<files.size(); i++){
			ImageView iv = new ImageView(Editor.this);
			iv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));

			BitmapFactory.Options bmOptions = new BitmapFactory.Options();
			Bitmap bitmap = BitmapFactory.decodeFile(files.get(i), bmOptions);
			// A file that is no picture gets no thumbnail; the others keep their index i.
			if (bitmap == null)
				continue;
			float proporcion = (float)bitmap.getHeight()/bitmap.getWidth();
			Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmap, 150, (int)(150*proporcion), false);
			iv.setImageBitmap(resizedBitmap);
			ll_stickers.addView(iv);
			// Saved stickers are numbered after the bundled ones, so the first file gets
			// index NUM_STICKERS (7) and maps back to files.get(0) in the click handler.
			iv.setOnClickListener(new OnStickerClickListener(i + NUM_STICKERS));
		}
		
		// Same as the start-screen camera button, so a new base picture can be taken while
		// editing.
		findViewById(R.id.editor_camara).setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
			    ci = new CargarImagen(Editor.this, "camara", getResources().getString(R.string.slug));
			}
		});
		
		findViewById(R.id.editor_galeria).setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				findViewById(R.id.popup_galeria).setVisibility(View.VISIBLE);
			}
		});
		
		// The selection is closed before saving so the blue tint is not drawn into the saved
		// image.
		findViewById(R.id.editor_guardar).setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				if (layer_seleccionado != null)
					layer_seleccionado.desSeleccionar();
				findViewById(R.id.popup_menu_stickers).setVisibility(View.GONE);
				layer_seleccionado = null;
				vp.invalidate();
				findViewById(R.id.ll_stickers).setAlpha(1);
				guardar();
			} 
		});
		
		findViewById(R.id.editor_compartir).setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				// As for saving, the selection is closed first so its tint is not shared.
				findViewById(R.id.editor_sticker_cancelar).performClick();
				compartir();
			}
		});
		
		findViewById(R.id.editor_stickers).setOnClickListener(new OnClickListener(){
			// Leaving for Galeria finishes this screen, and the current picture is not saved.
			public void onClick(View v) {
				Intent i = new Intent(Editor.this, Galeria.class);
				startActivity(i);
				finish();
			}
		});
		
	}
	
	/**
	 * Clears the tint on the previous layer first, so only one layer is highlighted at a time.
	 */
	public void seleccionar(Layer layer)
	{
		if (layer_seleccionado != null)
			layer_seleccionado.desSeleccionar();
		layer_seleccionado = layer;
		// ARGB value: alpha 0x88 (136 of 255) over blue, so the tint lets the sticker show
		// through.
		layer.seleccionar(Color.parseColor("#885555ff"));
		findViewById(R.id.popup_menu_stickers).setVisibility(View.VISIBLE);
		// At alpha 0 the sticker strip is only invisible; the popup menu takes its place while a
		// layer is selected.
		findViewById(R.id.ll_stickers).setAlpha(0);
	}
	
	/**
	 * Returns the saved file's path, or null when writing fails, which tells compartir to stop.
	 */
	public String guardar() {
        // Captures the whole contenedor, so every ViewPort layer ends up in one bitmap.
        Bitmap bmp = Creator_nuevo.getBitmapFromView(contenedor);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Compresses to JPEG at quality 95 in memory first, so the file is written in one call.
        bmp.compress(Bitmap.CompressFormat.JPEG, 95, bytes);
        // The current time in milliseconds keeps names unique, for example
        // saved_1700000000000.jpg.
        String rutaFoto = RUTA_FOTOS + File.separator + "saved_" + System.currentTimeMillis() + ".jpg";
        File f = new File(rutaFoto);
        try {
            f.createNewFile();
            FileOutputStream fo = new FileOutputStream(f);
            fo.write(bytes.toByteArray());
            fo.close();
            Toast.makeText(Editor.this, "Picture saved!", Toast.LENGTH_LONG).show();
            // The media scan makes the new file show up in gallery apps; the completion callback
            // does nothing.
            MediaScannerConnection.scanFile(Editor.this, new String[] { rutaFoto }, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {

                        }
                    });
        } catch (IOException e) {
            // The toast reports the failure to the user, and null tells the caller that there is
            // no file to use.
            Toast.makeText(Editor.this, "Error saving picutre", Toast.LENGTH_LONG).show();
            return null;
        }
        return rutaFoto;
    }
	/**
	 * Each share saves a new copy, so sharing twice leaves two files on disk.
	 */
	public void compartir()
	{
		String ruta = guardar();
		// guardar has already shown the error toast, so this returns without another message.
		if (ruta == null)
			return;
		Uri imagen = Uri.parse("file://"+ruta);
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/jpg");
		intent.putExtra(Intent.EXTRA_STREAM, imagen);
		startActivity(Intent.createChooser(intent, "Share"));
	}
	
	/**
	 * Thumbnail click handler that carries the sticker's index and rebuilds the full-size bitmap
	 * on each tap.
	 */
	class OnStickerClickListener implements View.OnClickListener{

		int indice;
		public OnStickerClickListener(int i) {
			indice = i;
		}

		@Override
		public void onClick(View v) {
			BitmapFactory.Options bmOptions = new BitmapFactory.Options();
			final Bitmap bitmap;
			// Index 3 decodes drawable s4; index 9 reads files.get(2), the third saved sticker in
			// sorted order.
			if(indice < NUM_STICKERS){
				bitmap = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("s"+(indice+1), "drawable", getPackageName()), bmOptions);
			}else{
				final String path = files.get(indice - NUM_STICKERS);
				bitmap = BitmapFactory.decodeFile(path, bmOptions);
			}
			// The new sticker is selected right away, so its edit popup opens without a double
			// tap.
			Layer layer = vp.addLayer(Editor.this, bitmap);
			seleccionar(layer);
		}
	}
	
	public void onActivityResult (int requestCode, int resultCode, Intent data)
	{
		// ci is assigned by the camera and gallery buttons before they start the picker, or
		// restored from saved state, and its result is read here.
		Bitmap foto = ci.localOnActivityResult(requestCode, resultCode, data, RESULT_OK, RESULT_CANCELED);
    	// When the pick was cancelled, nothing changes and the start popup stays visible.
    	if (!ci.isCargaCancelada())
    	{
    		findViewById(R.id.popupInicio).setVisibility(View.GONE);
    		// A base picture already on screen is not removed; the new one becomes layer_inicial.
    		layer_inicial = vp.addLayer(Editor.this, foto);
    		
    		// The default true shows the tutorial until the user ticks the box and presses OK.
    		if(sp.getBoolean("show_tuto_editor", true)){
    			findViewById(R.id.tuto_editor).setVisibility(View.VISIBLE);
    			int width_tuto = findViewById(R.id.popupInicio).getWidth();
    			// Integer division sets the text size in sp from the popup width: a width of 1000
    			// px gives size 20.
    			int width = width_tuto/50;
    			tv_tuto.setTextSize(width);
    		}
    	}
	}
	
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (ci != null) {
			outState.putParcelable("ci", ci);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// The key exists only when a picker was opened before the state was saved, so ci stays
		// null otherwise.
		if (savedInstanceState.containsKey("ci")) {
			ci = savedInstanceState.getParcelable("ci");
		}
	}

	@Override
	public void onBackPressed() {
		// Asks before leaving; "yes" opens Menu_intermedio with the extra inter=true and finishes
		// this screen, and "No" only closes the dialog.
		new AlertDialog.Builder(Editor.this)
	    .setIcon(android.R.drawable.ic_dialog_alert)
	    .setTitle(getString(R.string.exit_title))
	    .setMessage(getString(R.string.exit_text))
	    .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener(){
	    	public void onClick(DialogInterface dialog, int which){
	    		Intent i = new Intent(Editor.this, Menu_intermedio.class);
				i.putExtra("inter", true);
				startActivity(i);
				finish();
	    	}
	    })
	    .setNegativeButton("No", null)
	    .show();
	}
	
	
}
