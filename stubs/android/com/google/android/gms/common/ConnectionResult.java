/*
 * Stand-in for Google Play services (not served by any registry here): only what the app calls.
 */
package com.google.android.gms.common;

public final class ConnectionResult {
	private final int errorCode;

	public ConnectionResult(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
