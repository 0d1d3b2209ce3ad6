/*
 * Stand-in for Google Play services' sign-in (com.google.android.gms.auth.GoogleAuthUtil), as the
 * real GoogleAccountCredential calls it. An account that has consented (StubConsentActivity) gets
 * a token; any other gets a UserRecoverableAuthException whose intent opens the consent screen.
 * Consents are kept per account in this app's SharedPreferences "stub_google_consent".
 */
package com.google.android.gms.auth;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.io.IOException;

public class GoogleAuthUtil {

    static SharedPreferences consents(Context context) {
        return context.getSharedPreferences("stub_google_consent", Context.MODE_PRIVATE);
    }

    public static String getToken(Context context, String accountName, String scope)
            throws IOException, GoogleAuthException {
        if (accountName == null) {
            throw new GoogleAuthException("No account");
        }
        if (!consents(context).getBoolean(accountName, false)) {
            Intent consent = new Intent(context, StubConsentActivity.class)
                    .putExtra(StubConsentActivity.EXTRA_ACCOUNT, accountName)
                    .putExtra(StubConsentActivity.EXTRA_SCOPE, scope);
            throw new UserRecoverableAuthException("NeedPermission", consent);
        }
        return "stub-token-" + accountName;
    }

    /**
     * Tokens are made anew on each getToken, so there is nothing to clear.
     */
    public static void clearToken(Context context, String token) {
    }
}
