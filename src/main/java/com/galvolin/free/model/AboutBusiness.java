/*
 * Backs the About screen actions: sharing the app, opening a help email, showing a rating dialog
 * and opening the rewards screen. initialize must be called first, because every action uses the
 * stored context. The action methods swallow any exception, so a failure leaves the screen
 * unchanged. As the dialog's review listener, the object speaks a stored message through the
 * speech manager for a four- or five-star rating that is not final.
 */
package com.galvolin.free.model;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.galvolin.free.R;
import com.galvolin.free.preferences.PreferencesDto;
import com.galvolin.free.preferences.PreferencesHelper;
import com.galvolin.free.rating.FiveStarsDialog;
import com.galvolin.free.rating.ReviewListener;
import com.galvolin.free.rewards.RewardsActivity;
import com.galvolin.free.tts.SpeakerManager;

public class AboutBusiness implements ReviewListener{
	
	private Context contextToUse;
	private final int RATE_STARS_THRESHOLD = 4; 
	private final int RATE_FOUR_STARS = 4;
	private final int RATE_FIVE_STARS = 5;

	public void initialize(Context context) {
		this.contextToUse = context;
	}
	
	public void shareApp()
	{
		try {
            String dialogTitle = contextToUse.getResources().getString(R.string.About_Share_App_Title);
            String textToShare = contextToUse.getResources().getString(R.string.About_share_comment);
			Intent shareIntent = new Intent();
			shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT, textToShare);
			shareIntent.setType("text/plain");
			// resolveActivity returns null when no installed app handles the intent, so checking
			// it first avoids starting an activity that nothing can handle.
			if (shareIntent.resolveActivity(contextToUse.getPackageManager()) != null) {
                contextToUse.startActivity(Intent.createChooser(shareIntent, dialogTitle));
            }
		}catch (Exception e)
		{}
	}
	
	public void helpAndSuggestions() 
	{
		try {
			String subject = contextToUse.getResources().getString(R.string.About_help_mail_message_title);
			String address = contextToUse.getResources().getString(R.string.About_help_mail_address);
			String body = contextToUse.getResources().getString(R.string.About_help_mail_message_body);
			
			Intent mailIntent = new Intent(Intent.ACTION_SENDTO); 
			// ACTION_SENDTO with a bare mailto: URI limits the choice to email apps; the
			// recipient, subject and body travel in the extras.
			mailIntent.setData(Uri.parse("mailto:"));
			mailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{address});
			mailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
			mailIntent.putExtra(Intent.EXTRA_TEXT, body);
			if (mailIntent.resolveActivity(contextToUse.getPackageManager()) != null) {
				contextToUse.startActivity(mailIntent);
			}
		}catch (Exception e)
		{}
	}
	
	public void rateApp()
	{
		try{
		    FiveStarsDialog fiveStarsDialog = new FiveStarsDialog(contextToUse);
	        fiveStarsDialog.setUpperBound(RATE_STARS_THRESHOLD);
	        fiveStarsDialog.setNegativeReviewListener(null);
	        fiveStarsDialog.setReviewListener(this);
	        fiveStarsDialog.setForceMode(false);
	        fiveStarsDialog.show();
		}catch (Exception e)
		{}
	}

	@Override
	public void onReview(int stars, boolean isFinalReview) {
		
		// Speaks only for non-final reviews and only for exactly four or five stars; any other
		// count does nothing, though the speaker is still initialized. Unlike the action methods,
		// this method has no try block.
		if (!isFinalReview)
		{
			SpeakerManager speakerManager = new SpeakerManager();
	        speakerManager.init(contextToUse);
	        
			if (stars == RATE_FOUR_STARS)
			{
				String textToSay = contextToUse.getResources().getString(R.string.About_four_stars_message);
				PreferencesDto prefs = PreferencesHelper.readPreferences(contextToUse);
				speakerManager.speak(prefs, textToSay);
			}
			else if (stars == RATE_FIVE_STARS)
			{
				String textToSay = contextToUse.getResources().getString(R.string.About_five_stars_message);
				PreferencesDto prefs = PreferencesHelper.readPreferences(contextToUse);
				speakerManager.speak(prefs, textToSay);
			}
		}
	}

	public void rewardApp() {
		
		try {
			Intent intent = new Intent(contextToUse, RewardsActivity.class);
			contextToUse.startActivity(intent);
		} catch (Exception ex) {

		}
	}
}
