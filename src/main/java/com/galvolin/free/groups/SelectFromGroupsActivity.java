/*
 * Adds FragmentSelectFromGroups as the content view on first creation only.
 */
package com.galvolin.free.groups;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Hosts FragmentSelectFromGroups, which sets this activity's result.
 */
public class SelectFromGroupsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped when restoring, so a recreated activity does not end up holding two fragments.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new FragmentSelectFromGroups()).commit();
    }
}
