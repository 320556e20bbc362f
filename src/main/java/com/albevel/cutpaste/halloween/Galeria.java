/*
 * Shows the stickers saved under external storage, in the slug folder's "/stickers" subfolder, as
 * a three-column grid of thumbnails sorted by name in reverse. onCreate lists the files into
 * rutas, and a one-shot layout listener turns each readable picture into a tile once the grid has
 * a width. Tapping a tile records it in seleccionada and ruta_seleccionado. The edit button hands
 * that path to Creator_nuevo, and the delete button removes the tile, the file and the path. rutas
 * and the grid's children must stay index-aligned, because every handler maps a child index
 * straight to a path.
 */
package com.albevel.cutpaste.halloween;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class Galeria extends Activity {

	GridLayout grid;
	ArrayList<String> rutas = new ArrayList<String>();
	String ruta_seleccionado,RUTA_FOTOS;
	/**
	 * The selected tile's frame, or null when nothing is selected; while set, its child 1 is the
	 * check mark added by StickerOnClickListener.
	 */
	FrameLayout seleccionada;
	Common common;
	
	File[] listFile;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.galeria);
		
		grid = (GridLayout) findViewById(R.id.tl_stickers);
		grid.setColumnCount(3);
		
		common = new Common();
		
		Common.analytics(this);
		common.cargarBannerOp(this);
		RUTA_FOTOS = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.slug);
		File carpeta = new File(RUTA_FOTOS);
		
		// mkdir makes one level only, so the slug folder has to exist before the stickers folder
		// inside it can be made.
		if(!carpeta.exists()){
			carpeta.mkdir();
		}
		RUTA_FOTOS = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.slug) +"/stickers";
		carpeta = new File(RUTA_FOTOS);
		if(!carpeta.exists()){
			carpeta.mkdir();
		}

		listFile = carpeta.listFiles();
		// null when the folder could not be made or read: the gallery is then empty.
		if (listFile == null)
			listFile = new File[0];
		
		// Names are compared in reverse, so "b.png" comes before "a.png", and names starting with
		// larger numbers are listed first.
		Arrays.sort( listFile, new Comparator<File>()
		{
		    @Override
		    public int compare(File o1, File o2) {
		        //descending order
		        return o2.getName().compareTo(o1.getName());
		    }


		});
		
		for(int i = 0;i < listFile.length;i++){
			rutas.add(listFile[i].getAbsolutePath());
		}
		findViewById(R.id.gal_editar).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(ruta_seleccionado != null && seleccionada != null){
					Intent i = new Intent(Galeria.this, Creator_nuevo.class);
					i.putExtra("file", ruta_seleccionado);
					startActivity(i);
					finish();
				}
			}
		});
		findViewById(R.id.gal_borrar).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(seleccionada != null){
					new AlertDialog.Builder(Galeria.this)
						    .setIcon(android.R.drawable.ic_dialog_alert)
						    .setTitle("Delete?")
						    .setMessage("Are you sure you want to delete this sticker?")
						    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

						        @Override
						        public void onClick(DialogInterface dialog, int which) {
						        	// The index must be read before removeView, because the view
						        	// is no longer a child afterwards; the same index then names
						        	// the matching entry in rutas.
						        	int indice = grid.indexOfChild(seleccionada);
									grid.removeView(seleccionada);
									seleccionada = null;
									File file = new File(rutas.get(indice));
									file.delete();
									String path = file.getAbsolutePath();
									// Rescanning the deleted path lets the media store drop its
									// entry for the file.
									MediaScannerConnection.scanFile(Galeria.this, new String[] {
									        path
									}, null,
									        null);
									rutas.remove(indice);
						        }

						    })
						    .setNegativeButton("No", null)
						    .show();
				}
			}
		});
		grid.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
		    @Override
		    public void onGlobalLayout() {
		    	// Removed first so the listener runs once; adding tiles causes new layout passes,
		    	// which would otherwise rebuild the grid again and again.
		    	grid.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		        for(int i = 0;i < rutas.size();i++){
		        	FrameLayout fl = new FrameLayout(Galeria.this);
					ImageView iv = new ImageView(Galeria.this);
					int margin = (int) getResources().getDimension(R.dimen.margin_small);
					// Each tile is a third of the grid width tall, and that width less both side
					// margins wide: a 900 px grid with a 10 px margin gives 280 × 300.
					FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(grid.getWidth()/3 - 2 * margin, grid.getWidth()/3);
					lp.setMargins(margin, margin, margin, margin);
					iv.setLayoutParams(lp);
					iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
					
					
					BitmapFactory.Options bmOptions = new BitmapFactory.Options();	
					Bitmap bitmap = BitmapFactory.decodeFile(rutas.get(i), bmOptions);
					// A file that is no picture is left out, and out of rutas, which follows the grid.
					if (bitmap == null) {
						// The i-- keeps the loop on the same index, which now holds the next path.
						rutas.remove(i--);
						continue;
					}
					// The thumbnail is a quarter of the grid width wide and keeps the picture's
					// aspect: a 900 px grid and a 400 × 600 photo give a ratio of 1.5, so 225 ×
					// 337.
					float proporcion = (float) bitmap.getHeight()/bitmap.getWidth();
					Bitmap resizedBitmap = Bitmap.createScaledBitmap(
							bitmap, grid.getWidth()/4, (int)(grid.getWidth()/4 * proporcion),	false);
					iv.setImageBitmap(resizedBitmap);
					fl.addView(iv);
					grid.addView(fl);
					fl.setOnClickListener(new StickerOnClickListener());
		        }
		    }
		});
			
	}
	@Override
	public void onBackPressed() {
		// Back opens Menu_intermedio with "inter" set to true and closes the gallery, instead of
		// returning through the back stack.
		Intent i = new Intent(Galeria.this, Menu_intermedio.class);
		i.putExtra("inter", true);
		startActivity(i);
		finish();
	}
	/**
	 * Moves the selection to the tapped tile: clears the old tile's tint and check mark, tints the
	 * new tile and overlays a square check mark a fifth of its width.
	 */
	class StickerOnClickListener implements View.OnClickListener{
		int indice;
		@Override
		public void onClick(View v) {
			indice = grid.indexOfChild(v);
			
			if(seleccionada != null){
				seleccionada.setBackgroundColor(Color.TRANSPARENT);
				// Child 0 is the thumbnail and child 1 the check mark; tapping the selected tile
				// again removes its mark here before a new one is added, so a tile never holds
				// two.
				seleccionada.removeViewAt(1);
			}
			seleccionada = ((FrameLayout) grid.getChildAt(indice));
			seleccionada.setBackgroundColor(Color.argb(50, 0, 0, 255));
			ruta_seleccionado = new File(rutas.get(indice)).getAbsolutePath();
			ImageView iv = new ImageView(Galeria.this);
			iv.setImageResource(R.drawable.aceptar);
			iv.setLayoutParams(new FrameLayout.LayoutParams(seleccionada.getWidth()/5, seleccionada.getWidth()/5));
			seleccionada.addView(iv);
		}
		
	}

}
