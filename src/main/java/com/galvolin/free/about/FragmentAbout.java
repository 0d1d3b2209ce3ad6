/*
 * Builds the About screen and sends taps on its four rows (rate, share, help, reward) to a fresh
 * AboutBusiness bound to the hosting activity. onCreateView registers the fragment itself as the
 * click listener of every row, so onClick tells the rows apart by view id. Taps that come too soon
 * after the last accepted one are dropped, timed with the elapsed-realtime clock, which wall-clock
 * changes do not affect.
 */
package com.galvolin.free.about;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galvolin.free.R;
import com.galvolin.free.model.AboutBusiness;

public class FragmentAbout extends Fragment implements View.OnClickListener {
    private static final int LAPSE_AVOID_DOUBLE_CLICK = 800; // 800 milliseconds
    // Clicks arriving within the lapse of the previous one are ignored
    private long lastClickTime = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_about, container, false);

        LinearLayout rateAppLayout = (LinearLayout) rootView.findViewById(R.id.about_rate_app_layout);
        rateAppLayout.setOnClickListener(this);

        LinearLayout shareAppLayout = (LinearLayout) rootView.findViewById(R.id.about_share_app_layout);
        shareAppLayout.setOnClickListener(this);

        LinearLayout helpAppLayout = (LinearLayout) rootView.findViewById(R.id.about_help_app_layout);
        helpAppLayout.setOnClickListener(this);

        LinearLayout rewardAppLayout = (LinearLayout) rootView.findViewById(R.id.about_reward_app_layout);
        rewardAppLayout.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onClick(View clickedView) {

        long currentTime = SystemClock.elapsedRealtime();

        // With lastClickTime at 0, the first tap passes once the device has been up 800 ms. A tap
        // at 10,500 after an accepted one at 10,000 gives 500 < 800 and is ignored.
        if (currentTime - lastClickTime >= LAPSE_AVOID_DOUBLE_CLICK) {
            lastClickTime = SystemClock.elapsedRealtime();


            int clickedViewId = clickedView.getId();

            // A new business object is made and initialized with the activity for each accepted
            // tap, before any action runs.
            AboutBusiness business = new AboutBusiness();
            business.initialize(getActivity());

            // An id that matches none of the four rows does nothing beyond creating the business
            // object.
            if (clickedViewId == R.id.about_rate_app_layout)
                business.rateApp();
            else if (clickedViewId == R.id.about_share_app_layout)
                business.shareApp();
            else if (clickedViewId == R.id.about_help_app_layout)
                business.helpAndSuggestions();
            else if (clickedViewId == R.id.about_reward_app_layout)
                business.rewardApp();
        }
    }
}
