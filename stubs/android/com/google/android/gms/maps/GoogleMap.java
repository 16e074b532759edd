/*
 * Stand-in for Google Play services (not served by any registry here): only what the app calls.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/** A map that draws nothing: it keeps what the app put on it, for whoever looks. */
public final class GoogleMap {
	public final List<Marker> marcadores = new ArrayList<Marker>();
	public final List<PolylineOptions> linhas = new ArrayList<PolylineOptions>();
	public CameraPosition camera;
	public OnInfoWindowClickListener infoWindowListener;

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public void setMyLocationEnabled(boolean enabled) {
	}

	public void clear() {
		marcadores.clear();
		linhas.clear();
	}

	public void addPolyline(PolylineOptions options) {
		linhas.add(options);
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		marcadores.add(marker);
		return marker;
	}

	public void animateCamera(CameraUpdate update) {
		camera = update.posicao;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		infoWindowListener = listener;
	}
}
