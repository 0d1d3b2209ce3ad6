/*
 * Stores or clears the chosen mail account in preferences and opens the account-selection screen.
 */
package com.galvolin.free.account;

import android.content.Context;
import android.content.Intent;

import com.galvolin.free.preferences.PreferencesHelper;

public class SelectMailAccountHelper {

    public void storeEmailAccount(Context ctx, String accountName) {
        PreferencesHelper.writeMailAccount(ctx, accountName);
    }

    /**
     * Clearing the account also resets the allowed-access flag, so VerifyCanReadMailActivity
     * checks any later account again.
     */
    public void resetEmailAccount(Context ctx) {
        storeEmailAccount(ctx, null);
        PreferencesHelper.writeAllowedAccess(ctx, false);
    }

    public void launchSelectMailAccountActivity(Context ctx) {
        Intent intent = new Intent(ctx, SelectMailAccountActivity.class);
        ctx.startActivity(intent);
    }


}
