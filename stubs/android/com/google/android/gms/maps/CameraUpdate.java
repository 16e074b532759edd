/*
 * Stand-in for Google Play services (not served by any registry here): only what the app calls.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {
	final CameraPosition posicao;

	CameraUpdate(CameraPosition posicao) {
		this.posicao = posicao;
	}
}
