/*
 * Supplies the three pages of a tabbed pager: page 0 is a contacts fragment, page 1 a settings
 * fragment that gets a reference back to this adapter, and page 2 an about page. Settings can
 * store preferences here through setPrefsToUpdateQuietTime. When the pager re-queries item
 * positions, the contacts page is given those preferences so it can refresh its quiet-schedule
 * text.
 */
package com.galvolin.free;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.galvolin.free.about.FragmentAbout;
import com.galvolin.free.adds.AdsLogic;
import com.galvolin.free.preferences.FragmentSettings;
import com.galvolin.free.preferences.PreferencesDto;

public class TabsPagerAdapter extends FragmentStatePagerAdapter {	
	
	/**
	 * One instance per adapter, so every contacts fragment created here shares the same object.
	 */
	private AdsLogic adsLogic = new AdsLogic();
	private PreferencesDto prefsToUpdateQuietTime;
	
	
	public TabsPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public int getItemPosition(Object object) {
		try {
			// Any exception while refreshing is swallowed, so the default position result is still
			// returned.
			if (object instanceof TalkingContactsFragment) {
				TalkingContactsFragment fragment = (TalkingContactsFragment) object;
				if (this.getPrefsToUpdateQuietTime()!=null){
					fragment.configureQuietScheduleText(this.getPrefsToUpdateQuietTime());
				}
			}
		} catch (Exception ex) {
		}
		return super.getItemPosition(object);
	}	
	
	@Override
	public Fragment getItem(int index) {

		Fragment fragment = null;
		
		// Indexes outside 0 to 2 return null; getCount keeps the pager within that range.
		switch (index) {
		case 0:
			
			TalkingContactsFragment talkingContactsFragment = new TalkingContactsFragment();
			talkingContactsFragment.setAdsLogic(this.getAdsLogic());
			
			fragment = talkingContactsFragment;
			
			break;
		case 1:
			FragmentSettings fragmentSettings = new FragmentSettings();
			fragmentSettings.setPageAdapter(this);
			fragment = fragmentSettings;
			break;
		case 2:
			FragmentAbout fragmentAbout = new FragmentAbout();
			fragment = fragmentAbout;
			break;
		}

		return fragment;
	}

	@Override
	public int getCount() {
		// get item count - equal to number of tabs
		return 3;
	}

	public PreferencesDto getPrefsToUpdateQuietTime() {
		return prefsToUpdateQuietTime;
	}

	public void setPrefsToUpdateQuietTime(PreferencesDto prefsToUpdateQuietTime) {
		this.prefsToUpdateQuietTime = prefsToUpdateQuietTime;
	}

	public AdsLogic getAdsLogic() {
		return adsLogic;
	}
}
