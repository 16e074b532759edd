/*
 * Stand-in for Google Play services (not served by any registry here): only what the app calls.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {
	public static final float HUE_RED = 0.0f;
	public static final float HUE_ORANGE = 30.0f;
	public static final float HUE_GREEN = 120.0f;
	public static final float HUE_AZURE = 210.0f;
	public static final float HUE_BLUE = 240.0f;

	/** A resource id of 0 names no image, and is refused. */
	public static BitmapDescriptor fromResource(int resourceId) {
		if (resourceId == 0) {
			throw new IllegalArgumentException("Recurso de imagem inexistente");
		}
		return new BitmapDescriptor(resourceId, -1);
	}

	public static BitmapDescriptor defaultMarker(float hue) {
		return new BitmapDescriptor(0, hue);
	}
}
