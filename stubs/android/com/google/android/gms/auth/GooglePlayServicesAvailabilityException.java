/*
 * Stand-in for Google Play services (not served by any registry here): only what the app calls.
 */
package com.google.android.gms.auth;

import android.content.Intent;

public class GooglePlayServicesAvailabilityException extends UserRecoverableAuthException {
	public GooglePlayServicesAvailabilityException(String message, Intent intent) {
		super(message, intent);
	}
}
