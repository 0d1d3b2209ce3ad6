/*
 * Stand-in for Google Play services' consent screen: a plain screen naming the account and the
 * access asked; "Accept" records the consent for that account and finishes with RESULT_OK.
 */
package com.google.android.gms.auth;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class StubConsentActivity extends Activity {

    static final String EXTRA_ACCOUNT = "account";
    static final String EXTRA_SCOPE = "scope";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String account = getIntent().getStringExtra(EXTRA_ACCOUNT);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(this);
        text.setText("Allow this app to read the mail of " + account + "?\n"
                + getIntent().getStringExtra(EXTRA_SCOPE));
        layout.addView(text);
        Button accept = new Button(this);
        accept.setText("Accept");
        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoogleAuthUtil.consents(StubConsentActivity.this).edit().putBoolean(account, true).commit();
                setResult(RESULT_OK);
                finish();
            }
        });
        layout.addView(accept);
        setContentView(layout);
    }
}
