/*
 * Stand-in for Google Play services (not served by any registry here): only what the app calls.
 */
package com.google.android.gms.maps.model;

public final class Marker {
	public final LatLng position;
	public final BitmapDescriptor icon;
	public String title;
	public String snippet;

	public Marker(MarkerOptions options) {
		this.position = options.position;
		this.icon = options.icon;
		this.title = options.title;
		this.snippet = options.snippet;
	}

	public LatLng getPosition() {
		return position;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setSnippet(String snippet) {
		this.snippet = snippet;
	}
}
