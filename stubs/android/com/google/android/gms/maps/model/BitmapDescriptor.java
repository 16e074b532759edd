/*
 * Stand-in for Google Play services (not served by any registry here): only what the app calls.
 */
package com.google.android.gms.maps.model;

/** A marker image: a drawable resource, or the default pin in one hue. */
public final class BitmapDescriptor {
	public final int recurso;
	public final float matiz;

	BitmapDescriptor(int recurso, float matiz) {
		this.recurso = recurso;
		this.matiz = matiz;
	}
}
