package com.galvolin.free.googlecontacts;

import android.accounts.AccountManager;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.os.Bundle;

/**
 * Retrieves authorization token for the user.
 */
public class UserTokenHelper {

	private static final String GOOGLE_ACCOUNT_TYPE = "com.google";
	private static final String AUTH_TOKEN_CONTACTS_DATA_IN_GOOGLE_ACCOUNT = "cp";
	
	/**
	 * getResult blocks until the account manager answers, so this should not be called on the main
	 * thread.
	 */
	public String getUserToken(Activity activity) {
		String authToken = null;
		AccountManager accountManager = AccountManager.get(activity);
		AccountManagerFuture<Bundle> accountManagerFuture = accountManager.getAuthTokenByFeatures(
				GOOGLE_ACCOUNT_TYPE, AUTH_TOKEN_CONTACTS_DATA_IN_GOOGLE_ACCOUNT, 
				null, activity, Bundle.EMPTY, Bundle.EMPTY,  null, null);
		try {
			Bundle authTokenBundle = accountManagerFuture.getResult();
			// i get the authToken to invalidate it, refresh it from remote server
			authToken = authTokenBundle.getString(AccountManager.KEY_AUTHTOKEN);
			// Invalidating the cached token makes the second request fetch a fresh one instead of
			// returning the same, possibly expired, value.
			accountManager.invalidateAuthToken(GOOGLE_ACCOUNT_TYPE, authToken);
			//now i reget the auth token.
			accountManagerFuture = accountManager.getAuthTokenByFeatures(
					GOOGLE_ACCOUNT_TYPE, AUTH_TOKEN_CONTACTS_DATA_IN_GOOGLE_ACCOUNT, 
					null, activity, Bundle.EMPTY, Bundle.EMPTY,  null, null);
			authTokenBundle = accountManagerFuture.getResult();
			authToken = authTokenBundle.getString(AccountManager.KEY_AUTHTOKEN);
		} catch (Exception ex) {
			// errors are ignored; the token obtained so far (possibly null) is returned
		}
		// Null when a request fails or the account manager supplies no token.
		return authToken;
	}
}
