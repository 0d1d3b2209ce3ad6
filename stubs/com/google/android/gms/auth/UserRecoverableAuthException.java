/*
 * Stand-in for Google Play services' com.google.android.gms.auth.UserRecoverableAuthException:
 * the sign-in error the user can mend by starting its intent (here the consent screen).
 */
package com.google.android.gms.auth;

import android.content.Intent;

public class UserRecoverableAuthException extends GoogleAuthException {

    private final Intent intent;

    public UserRecoverableAuthException(String message, Intent intent) {
        super(message);
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent;
    }
}
