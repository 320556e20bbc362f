package com.telvovex.cargarimagenes;

import android.content.Context;

/**
 * Holds the Activity across CargarImagen's Parcel round trip: writeToParcel sets it and the Parcel
 * constructor reads it back.
 */
public class Persistente {
	public static Context ctx;
}
