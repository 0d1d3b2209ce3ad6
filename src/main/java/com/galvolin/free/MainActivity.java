/*
 * Sets up the launcher screen. It builds the tab pager with titles taken from string resources and
 * starts the ads logic's first load. It then reschedules the alarms from the stored preferences
 * and shows the startup dialog, all on each creation of the activity.
 */
package com.galvolin.free;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.galvolin.free.dialogs.StartupDialog;
import com.galvolin.free.model.AlarmBusiness;
import com.galvolin.free.preferences.PreferencesHelper;

/**
 * The launcher: the three pages of TabsPagerAdapter with their titles on a tab strip. Sugar is
 * initialised by the application (com.orm.SugarApp).
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Indexed by page position, so the order must match the pages of TabsPagerAdapter and there
     * must be a title for every page it reports.
     */
    private static final int[] TAB_TITLES = {R.string.Tab_contacts, R.string.Tab_settings, R.string.Tab_about};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        TabsPagerAdapter adapter = new TabsPagerAdapter(getSupportFragmentManager()) {
            @Override
            public CharSequence getPageTitle(int position) {
                return getString(TAB_TITLES[position]);
            }
        };
        // The ads load is started before the adapter is attached to the pager, so pages created by
        // the pager find it already begun.
        adapter.getAdsLogic().initialLoad(this);
        ((ViewPager) findViewById(R.id.pager)).setAdapter(adapter);

        // Runs on every creation, so stored quiet-time alarms are set again even if nothing
        // changed since the last start.
        new AlarmBusiness().RescheduleAlarms(this, PreferencesHelper.readPreferences(this));
        new StartupDialog().show(this);
    }
}
