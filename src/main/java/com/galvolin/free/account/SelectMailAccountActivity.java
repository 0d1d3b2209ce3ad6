/*
 * Fills a list with the names of the device's accounts of type "com.google". A tap stores the
 * chosen name through SelectMailAccountHelper and finishes the activity. A separate view is shown
 * only when there are no such accounts.
 */
package com.galvolin.free.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.galvolin.free.R;

/**
 * Lists the device's Google accounts; tapping one stores it as the mail account and closes.
 */
public class SelectMailAccountActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_mail_account);

        Account[] accounts = AccountManager.get(this).getAccountsByType("com.google");
        // The names are copied into a final array so the click listener can map a tapped position
        // straight to its account name.
        final String[] names = new String[accounts.length];
        for (int i = 0; i < accounts.length; i++)
            names[i] = accounts[i].name;

        ListView list = (ListView) findViewById(R.id.accountsList);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) -> {
            new SelectMailAccountHelper().storeEmailAccount(this, names[position]);
            finish();
        });
        // With zero accounts the list is empty and only this notice is visible; otherwise the
        // notice is removed from the layout.
        findViewById(R.id.noAccounts).setVisibility(names.length == 0 ? View.VISIBLE : View.GONE);
    }
}
