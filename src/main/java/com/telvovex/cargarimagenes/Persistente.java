package com.telvovex.cargarimagenes;

import android.content.Context;

/**
 * Holds the Activity across CargarImagen's Parcel round trip: writeToParcel sets it, an activity
 * that is created again sets itself before its saved state is read, and the Parcel constructor
 * reads it back.
 */
public class Persistente {
	public static Context ctx;
}
