/*
 * Adds FragmentSelectFromGoogleContacts as the content view on first creation only; later
 * recreations reuse the restored fragment.
 */
package com.galvolin.free.googlecontacts;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Hosts FragmentSelectFromGoogleContacts, which sets this activity's result.
 */
public class SelectFromGoogleContactsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped when restoring, since the fragment manager brings the fragment back itself.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new FragmentSelectFromGoogleContacts()).commit();
    }
}
