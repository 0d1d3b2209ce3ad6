/*
 * Checks whether the app may read mail from the account stored in preferences and records the
 * outcome in the allowed-access preference. Each resume re-reads preferences and closes the screen
 * at once if there is no account or access is already allowed. Otherwise, when a network is
 * available, a background task calls MailsBusiness.checkMail. A null result means access is
 * recorded directly; an intent means the user must consent first, and that consent screen reports
 * back through onActivityResult. The caller receives RESULT_OK when access is recorded and
 * RESULT_CANCELED when there is no network or the check throws.
 */
package com.galvolin.free.account;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.galvolin.free.R;
import com.galvolin.free.model.MailsBusiness;
import com.galvolin.free.model.NetworkHelper;
import com.galvolin.free.preferences.PreferencesDto;
import com.galvolin.free.preferences.PreferencesHelper;

public class VerifyCanReadMailActivity extends AppCompatActivity {

    private ProgressDialog progressDialog;
    /**
     * This request code ties the consent screen's result to the switch in onActivityResult; a
     * result with any other code matches no case and leaves the activity open.
     */
    public static final int REQUEST_PERMISSION_ACCESS_MAILS = 1004;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verfy_can_read_mail);
        // The dialog is created once here; the task shows it while checkMail runs and dismisses it
        // at the end.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.Checking_Permit_To_Access_Gmail));

    }

    @Override
    protected void onResume() {
        super.onResume();

        // This runs on every resume, so coming back from another screen repeats the check unless
        // access has been recorded by then.
        PreferencesDto prefs = PreferencesHelper.readPreferences(this);
        if (prefs.getMailAccount() != null) {
            if (!prefs.isAllowedAccess())
                verifyCanReadMail(prefs.getMailAccount());
            else
                finish();

        } else
            finish();
    }

    @SuppressWarnings("MissingPermission")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_PERMISSION_ACCESS_MAILS:
                // Only RESULT_OK records access. Any other result leaves the flag unchanged and
                // closes the activity with RESULT_CANCELED.
                if (resultCode == RESULT_OK) {
                    PreferencesHelper.writeAllowedAccess(this, true);
                    setResult(RESULT_OK);
                }
                finish();
                break;
        }
    }

    private void showNetworkIsRequiredToRequestPermit() {
        String msg = getString(R.string.Network_Required_Check_Permit_To_Access_Gmail);
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
        // The result is set before finish so the caller sees a cancellation rather than a bare
        // close.
        setResult(RESULT_CANCELED);
        finish();
    }

    private void verifyCanReadMail(String accountName) {
        if (NetworkHelper.isNetworkAvailable(this)) {
            // checkMail runs in doInBackground, off the main thread, with the progress dialog
            // shown meanwhile.
            new CheckMailTask(this, accountName)
                    .execute();
        } else {
            showNetworkIsRequiredToRequestPermit();
        }
    }
    /**
     * The class is inner, not static, so it can reach progressDialog and the enclosing activity's
     * startActivityForResult.
     */
    private class CheckMailTask extends AsyncTask<Void, Void, Boolean>  {
        private Activity parentActivity;
        private String accountName;

        private CheckMailTask(Activity activity,
                              String accountName)
        {
            this.parentActivity = activity;
            this.accountName = accountName;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                MailsBusiness mailsBusiness = new MailsBusiness();
                Intent intentAskingOAuthPermit
                        = mailsBusiness.checkMail(this.parentActivity,
                        this.accountName);
                // A non-null intent means consent is needed. The consent screen is started and the
                // flag is left for onActivityResult to set. A null intent means access is already
                // granted, so the flag is written here.
                if (intentAskingOAuthPermit != null) {
                    VerifyCanReadMailActivity.this.startActivityForResult(
                            intentAskingOAuthPermit,
                            REQUEST_PERMISSION_ACCESS_MAILS);
                } else
                    PreferencesHelper.writeAllowedAccess(this.parentActivity, true);
            } catch (Exception e)
            {
                // Cancelling makes AsyncTask run onCancelled instead of onPostExecute, so the
                // screen closes with RESULT_CANCELED; the returned false is never delivered.
                this.cancel(true);
                return false;
            }
            return true;
        }

        @Override
        protected void onPreExecute() {
            if (progressDialog != null)
                progressDialog.show();
        }

        /**
         * The Boolean output is not used; the outcome comes from the preference instead. While
         * consent is pending the flag is still false, so the activity stays open until
         * onActivityResult.
         */
        @Override
        protected void onPostExecute(final Boolean output) {
            if (progressDialog != null)
                progressDialog.dismiss();
            // Access recorded without consent: the screen closes.
            if (PreferencesHelper.readPreferences(parentActivity).isAllowedAccess()) {
                parentActivity.setResult(RESULT_OK);
                parentActivity.finish();
            }

        }

        @Override
        protected void onCancelled() {
            if (progressDialog != null)
                progressDialog.dismiss();

            // The result is set on parentActivity, the same activity that started the task.
            parentActivity.setResult(RESULT_CANCELED);
            parentActivity.finish();
        }
    }
}
