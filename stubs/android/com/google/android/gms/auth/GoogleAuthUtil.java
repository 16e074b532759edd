/*
 * Stand-in for the Google sign-in service (not rebuilt): it hands a token to any Google account
 * that the phone holds, and refuses an account it does not hold.
 */
package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import java.io.IOException;

public final class GoogleAuthUtil {
	public static String getToken(Context context, String accountName, String scope) throws IOException, GoogleAuthException {
		for (Account account : AccountManager.get(context).getAccountsByType("com.google")) {
			if (account.name.equals(accountName)) {
				return "token:" + accountName + ":" + scope;
			}
		}
		throw new GoogleAuthException("Conta desconhecida: " + accountName);
	}
}
