/*
 * Loads Google contacts on a background thread while a cancelable progress dialog is shown, then
 * hands the list to a listener. The background step gets a user token and reads contacts only when
 * a token exists and the task has not been cancelled. Otherwise it returns an empty list, never
 * null. The dialog is dismissed whether the task finishes or is cancelled, and the listener is
 * called only when the task finishes without being cancelled.
 */
package com.galvolin.free.googlecontacts;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.galvolin.free.R;
import com.galvolin.free.model.GoogleContact;

import java.util.ArrayList;
import java.util.List;

public class GetGoogleContactsAsyncTask extends AsyncTask<Void, Void, List<GoogleContact>>{

    private Activity activity;
    private OnLoadGoogleContactsListener onLoadGoogleContactsListener;
    private ProgressDialog progressDialog;

    public GetGoogleContactsAsyncTask(Activity activity, OnLoadGoogleContactsListener onLoadGoogleContactsListenerToUse) {
        this.activity = activity;
        this.onLoadGoogleContactsListener = onLoadGoogleContactsListenerToUse;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(activity.getResources().getString(R.string.Getting_Google_Contacts));
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(true);
        // Cancelling the dialog cancels the task without interrupting a running read, and it
        // closes the whole activity.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                cancel(false);
                activity.finish();
            }
        });
        progressDialog.show();
    }

    @Override
    protected List<GoogleContact> doInBackground(Void... params) {
        // Stays empty when there is no token. readGoogleContacts fills it in place.
        List<GoogleContact> result = new ArrayList<>();
        UserTokenHelper userTokenHelper = new UserTokenHelper();
        String userToken = userTokenHelper.getUserToken(activity);

        if(userToken != null && !isCancelled()){
            GoogleContactsApiHelper googleContactsHelper = new GoogleContactsApiHelper();
            googleContactsHelper.readGoogleContacts(userToken, result);
        }

        return result;
    }

    @Override
    protected void onPostExecute(List<GoogleContact> googleContacts) {
        progressDialog.dismiss();
        // A listener cleared to null simply receives nothing.
        if (!isCancelled() && onLoadGoogleContactsListener != null)
            onLoadGoogleContactsListener.onLoadComplete(googleContacts);
    }

    @Override
    protected void onCancelled() {
        progressDialog.dismiss();
    }
}
