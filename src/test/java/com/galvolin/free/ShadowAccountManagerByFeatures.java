package com.galvolin.free;

import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAccountManager;

/**
 * The host's part (Robolectric): ShadowAccountManager leaves getAuthTokenByFeatures to the
 * framework, which asks an account service Robolectric does not run. This answers it as the
 * framework does, from the accounts and tokens ShadowAccountManager keeps: the token of the
 * type's first account, or the add-account flow when there is none.
 * Use with @Config(shadows = ShadowAccountManagerByFeatures.class).
 */
@Implements(AccountManager.class)
public class ShadowAccountManagerByFeatures extends ShadowAccountManager {

    @Implementation
    protected AccountManagerFuture<Bundle> getAuthTokenByFeatures(String accountType, String authTokenType,
            String[] features, Activity activity, Bundle addAccountOptions, Bundle getAuthTokenOptions,
            AccountManagerCallback<Bundle> callback, Handler handler) {
        if (getAccountsByType(accountType).length == 0)
            return addAccount(accountType, authTokenType, features, addAccountOptions, activity, callback, handler);
        return getAuthToken(getAccountsByType(accountType)[0], authTokenType, getAuthTokenOptions, activity,
                callback, handler);
    }
}
