/*
 * Starts a camera capture or a gallery pick from an Activity, then turns the result sent back to
 * that Activity into a Bitmap. The constructor first creates a folder under external storage and a
 * sibling "_temp" folder, then launches the chosen intent. The host Activity must forward its
 * onActivityResult to localOnActivityResult. Parceling writes four strings and hands the Activity
 * over through the static Persistente.ctx, so writeToParcel has to run before the Parcel
 * constructor reads it back.
 */
package com.telvovex.cargarimagenes;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;

public class CargarImagen implements Parcelable{
	String RUTA_FOTOS;
	Activity actividad;
	/**
	 * The gallery uses request code 0, and localOnActivityResult tells the two flows apart by
	 * these values.
	 */
	private static final int CAMERA_REQUEST = 1244;
	String fullFilename;
	/**
	 * Set to true only when a result arrives with resultadoMalo, and never reset afterwards.
	 */
	boolean cargaCancelada = false;
	/**
	 * Not written to the Parcel, so an instance rebuilt from one has this null.
	 */
	Uri urimantenida;
	String decision, carpeta;
	
	public CargarImagen(Activity act, String camOgal, String carpetaGuardado){
		actividad = act;
		decision = camOgal;
		carpeta = carpetaGuardado;
		// Must run before cargarDesdeCamara, which builds fullFilename from RUTA_FOTOS; a camOgal
		// other than the two strings only creates the folders.
		prepararLaCarga();
		
		if (camOgal.equals("camara")) {
			cargarDesdeCamara();
		} else if (camOgal.equals("galeria")){
			cargarDesdeGaleria();
		}
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order must match the indices read in the Parcel constructor.
		String[] arr = { decision, 
		                 carpeta,  
		                 fullFilename, 
		                 RUTA_FOTOS
		};
		dest.writeStringArray(arr);
		// An Activity cannot be written to a Parcel, so it travels through this static field
		// instead.
		Persistente.ctx = actividad;
	}
	
	public CargarImagen(Parcel in) {
		// readStringArray needs an array of the same length that was written, four here.
		String[] data = new String[4];
		in.readStringArray(data);
		decision = data[0];
		carpeta = data[1];
		fullFilename = data[2];
		RUTA_FOTOS = data[3];
		actividad = (Activity) Persistente.ctx;
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
	    public CargarImagen createFromParcel(Parcel in) {
	        return new CargarImagen(in);
	    }

	    public CargarImagen[] newArray(int size) {
	        return new CargarImagen[size];
	    }
	};

	public void prepararLaCarga() {
		// For carpeta "fotos" this gives <external>/fotos plus <external>/fotos_temp; mkdir
		// creates only the last level of each path.
		RUTA_FOTOS = Environment.getExternalStorageDirectory().getPath() + "/" + this.carpeta;
		File carpeta = new File(RUTA_FOTOS);

		if (!carpeta.exists()) {
			carpeta.mkdir();
		}

		File carpetaTemp = new File(RUTA_FOTOS + "_temp");

		if (!carpetaTemp.exists()) {
			carpetaTemp.mkdir();
		}

	}
	
	public boolean isCargaCancelada(){
		return cargaCancelada;
	}

	public void cargarDesdeGaleria() {
		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
		photoPickerIntent.setType("image/*");
		actividad.startActivityForResult(photoPickerIntent, 0);
	}

	public void cargarDesdeCamara() {
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The file name is the current time in milliseconds, for example "<millis>.jpg" inside the
		// temp folder.
		String filename = System.currentTimeMillis() + ".jpg";
		fullFilename = RUTA_FOTOS + "_temp/" + filename;
		final File f = new File(fullFilename);
		urimantenida = Uri.fromFile(f);
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
		actividad.startActivityForResult(cameraIntent, CAMERA_REQUEST);
	}

	private int resolveBitmapOrientation(File bitmapFile) throws IOException {
		ExifInterface exif = new ExifInterface(bitmapFile.getAbsolutePath());
		// Falls back to ORIENTATION_NORMAL when the image has no orientation tag.
		return exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
	}

	private Bitmap applyOrientation(Bitmap bitmap, int orientation) {
		int rotate = 0;
		// Only the three rotation values are mapped; mirrored or normal orientations leave rotate
		// at 0 and the bitmap unchanged.
		switch (orientation) {
		case ExifInterface.ORIENTATION_ROTATE_270:
			rotate = 270;
			break;
		case ExifInterface.ORIENTATION_ROTATE_180:
			rotate = 180;
			break;
		case ExifInterface.ORIENTATION_ROTATE_90:
			rotate = 90;
			break;
		}

		if (rotate != 0) {
			int w = bitmap.getWidth();
			int h = bitmap.getHeight();

			Matrix mtx = new Matrix();
			mtx.postRotate(rotate);

			bitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, true);

		}

		return bitmap;
	}

	public Bitmap getResizedBitmap(Bitmap bm, int newWidth, int newHeight) {
		int width = bm.getWidth();
		int height = bm.getHeight();
		// Each axis is scaled on its own: 200x100 resized to 100x100 gives factors 0.5 and 1.0, so
		// the aspect ratio is not kept.
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;

		Matrix matrix = new Matrix();

		matrix.postScale(scaleWidth, scaleHeight);

		Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width,
				height, matrix, false);

		return resizedBitmap;
	}

	/**
	 * Returns null when the request code matches neither flow, the result is not resultadoBueno,
	 * or decoding throws.
	 */
	public Bitmap localOnActivityResult(int requestCode, int resultCode, Intent data, int resultadoBueno, int resultadoMalo) {
		Bitmap bitmap = null;
		if (requestCode == CAMERA_REQUEST
				&& resultCode == resultadoBueno) {
			try {
				Uri uriFoto = Uri.fromFile(new File(fullFilename));
				// Any failure here is swallowed, leaving bitmap null.
				bitmap = MediaStore.Images.Media.getBitmap(
						actividad.getContentResolver(), uriFoto);
			} catch (Exception e) {

			}
		}

		if (requestCode == 0 && resultCode == resultadoBueno) {
			Uri uri = null;

			// Without returned data, fall back to the URI kept from the camera request
			if (data != null) {
				uri = data.getData();
			}else{
				uri = urimantenida;
			}

			
			try {
				bitmap = MediaStore.Images.Media.getBitmap(
						actividad.getContentResolver(), uri);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		
		// Checked for any request code, so a cancelled camera or gallery request both mark the
		// load as cancelled.
		if(resultCode == resultadoMalo){
			cargaCancelada = true;
		}
		
		return bitmap;
	}
}
