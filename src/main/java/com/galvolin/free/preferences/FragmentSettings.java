/*
 * Settings tab. `onResume` reloads the stored preferences into a shared `prefs` object and shows
 * them in the widgets. The click and check listeners then edit that same object. Language changes
 * are written on their own, while quiet-time changes go through `saveQuietTime`. That method
 * stores them, reschedules the alarm, updates the button labels and passes the new values to the
 * pager adapter when one has been set.
 */
package com.galvolin.free.preferences;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import com.galvolin.free.R;
import com.galvolin.free.TabsPagerAdapter;
import com.galvolin.free.account.SelectMailAccountHelper;
import com.galvolin.free.model.AlarmBusiness;

import java.util.Locale;

/**
 * The settings tab: mail account, spoken language and the quiet-time schedule. A quiet-time change
 * is stored, reschedules the alarm and refreshes the contacts tab's quiet text.
 */
public class FragmentSettings extends Fragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Stays null until `setPageAdapter` is called; while null, quiet-time changes are still saved
     * but the contacts tab is not refreshed.
     */
    private TabsPagerAdapter pageAdapter;
    /**
     * Replaced on each `onResume` and changed in place by every listener, so the listeners depend
     * on `onResume` having run first.
     */
    private PreferencesDto prefs;
    private TextView textMailAccount;
    private RadioGroup radioGroupLanguage;
    private CheckBox checkQuietTime, checkAnnounce;
    private Button buttonStart, buttonEnd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_settings, container, false);

        textMailAccount = (TextView) rootView.findViewById(R.id.settingsMailAccount);
        radioGroupLanguage = (RadioGroup) rootView.findViewById(R.id.radioGroupLanguage);
        checkQuietTime = (CheckBox) rootView.findViewById(R.id.checkQuietTime);
        checkAnnounce = (CheckBox) rootView.findViewById(R.id.checkAnnounceQuietTime);
        buttonStart = (Button) rootView.findViewById(R.id.buttonQuietStart);
        buttonEnd = (Button) rootView.findViewById(R.id.buttonQuietEnd);

        rootView.findViewById(R.id.buttonChangeMailAccount).setOnClickListener(this);
        buttonStart.setOnClickListener(this);
        buttonEnd.setOnClickListener(this);
        return rootView;
    }

    /**
     * Shows the stored values; the listeners are detached meanwhile so that showing stores nothing.
     */
    @Override
    public void onResume() {
        super.onResume();
        prefs = PreferencesHelper.readPreferences(getActivity());

        String account = prefs.getMailAccount() != null ? prefs.getMailAccount() : getString(R.string.Settings_no_mail_account);
        textMailAccount.setText(getString(R.string.Settings_mail_account, account));

        radioGroupLanguage.setOnCheckedChangeListener(null);
        checkQuietTime.setOnCheckedChangeListener(null);
        checkAnnounce.setOnCheckedChangeListener(null);
        // Any stored value other than "ENGLISH" or "SPANISH", null included, selects the
        // device-language option.
        if ("ENGLISH".equals(prefs.getLanguage()))
            radioGroupLanguage.check(R.id.radioLanguageEnglish);
        else if ("SPANISH".equals(prefs.getLanguage()))
            radioGroupLanguage.check(R.id.radioLanguageSpanish);
        else
            radioGroupLanguage.check(R.id.radioLanguageDevice);
        checkQuietTime.setChecked(prefs.isQuietTimeActive());
        checkAnnounce.setChecked(prefs.isAnnounceQuietTime());
        radioGroupLanguage.setOnCheckedChangeListener(this);
        checkQuietTime.setOnCheckedChangeListener(this);
        checkAnnounce.setOnCheckedChangeListener(this);
        showQuietTimes();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.buttonChangeMailAccount) {
            SelectMailAccountHelper helper = new SelectMailAccountHelper();
            helper.resetEmailAccount(getActivity());
            helper.launchSelectMailAccountActivity(getActivity());
        } else {
            // Only the change-account button and the two quiet-time buttons are registered, so any
            // other id here means the end-time button.
            final boolean isStart = (id == R.id.buttonQuietStart);
            // The stored time must be "hour:minute"; for example "22:30" opens the picker at 22
            // and 30.
            String[] time = (isStart ? prefs.getStartQuietTime() : prefs.getEndQuietTime()).split(":");
            new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
                public void onTimeSet(TimePicker picker, int hour, int minute) {
                    // Locale.US keeps ASCII digits so the value splits and parses again; hour 7
                    // and minute 5 give "7:05".
                    String value = String.format(Locale.US, "%d:%02d", hour, minute);
                    if (isStart)
                        prefs.setStartQuietTime(value);
                    else
                        prefs.setEndQuietTime(value);
                    saveQuietTime();
                }
            }, Integer.parseInt(time[0]), Integer.parseInt(time[1]), DateFormat.is24HourFormat(getActivity())).show();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any id other than the two language buttons maps to "DEVICE".
        String language = "DEVICE";
        if (checkedId == R.id.radioLanguageEnglish)
            language = "ENGLISH";
        else if (checkedId == R.id.radioLanguageSpanish)
            language = "SPANISH";
        // Language is written on its own and does not go through `saveQuietTime`, so no alarm is
        // rescheduled.
        PreferencesHelper.writeLanguage(getActivity(), language);
        prefs.setLanguage(language);
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        // One listener serves both checkboxes: anything other than the quiet-time box is taken as
        // the announce box.
        if (button == checkQuietTime)
            prefs.setQuietTimeActive(checked);
        else
            prefs.setAnnounceQuietTime(checked);
        saveQuietTime();
    }

    /**
     * Order matters: the times are stored before the alarm is rescheduled from them, then the
     * labels are updated and the adapter is told to redraw the contacts tab's quiet text.
     */
    private void saveQuietTime() {
        PreferencesHelper.writeQuietTime(getActivity(), prefs);
        new AlarmBusiness().RescheduleAlarms(getActivity(), prefs);
        showQuietTimes();
        if (pageAdapter != null) {
            pageAdapter.setPrefsToUpdateQuietTime(prefs);
            pageAdapter.notifyDataSetChanged();
        }
    }

    private void showQuietTimes() {
        // Labels show the stored strings as they are, such as "7:05", in the resource's format.
        buttonStart.setText(getString(R.string.Settings_quiet_start, prefs.getStartQuietTime()));
        buttonEnd.setText(getString(R.string.Settings_quiet_end, prefs.getEndQuietTime()));
    }

    public void setPageAdapter(TabsPagerAdapter pageAdapter) {
        this.pageAdapter = pageAdapter;
    }
}
