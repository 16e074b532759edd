/*
 * Stand-in for Google Play services (not served by any registry here): only what the app calls.
 */
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {
	public GoogleAuthException(String message) {
		super(message);
	}
}
