/*
 * Robolectric tests of the About tab. Before each test a fresh MainActivity is set up, the pager
 * is moved to the About page and the main looper is drained. Helpers tap rows after the tab's
 * double-tap lapse, reach the RatingBar inside the latest dialog, and report engine readiness so
 * the spoken text can be read. Another helper presses the dialog's positive button and returns the
 * started activity. The share and help checks first register a handler app in the shadow package
 * manager so that their intents resolve.
 */
package com.galvolin.free;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.RatingBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AboutTabTest {
    private MainActivity activity;

    @Before
    public void openAboutTab() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a row once the tab's 800 ms double-tap lapse has passed. */
    static void tap(MainActivity activity, int rowId) {
        // Advancing the looper clock by a full second also runs any posted tasks that fall due, so
        // back-to-back taps each count as a single tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(rowId).performClick();
    }

    private RatingBar openRating() {
        tap(activity, R.id.about_rate_app_layout);
        // The test expects the dialog's custom view to hold the RatingBar as its first child.
        return (RatingBar) ((ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getChildAt(0);
    }

    private static String spoken(RatingBar bar, int stars) {
        bar.setRating(stars);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // Text asked for before readiness is held back, so success is reported by hand on the
        // newest engine instance; only then is there a last spoken text to read.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return shadowOf(tts).getLastSpokenText();
    }

    private Intent confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Draining the looper lets any work posted by the click run before the started intent is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // Returns null when nothing was started, which the below-bound test relies on.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void rateSpeaksFourAndFiveStarsAndConfirmedFiveOpensStorePage() {
        RatingBar bar = openRating();
        assertEquals("Four stars, thank you!", spoken(bar, 4));
        assertEquals("Five stars, thank you very much!", spoken(bar, 5));
        Intent store = confirm();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The id in the link is the running app's own package name.
        assertEquals("https://play.google.com/store/apps/details?id=com.galvolin.free", store.getDataString());
    }

    @Test
    public void confirmedRatingBelowFourOpensNoStorePage() {
        openRating().setRating(3);
        // Three stars is below the bound, so confirming starts no activity at all.
        assertNull(confirm());
    }

    @Test
    public void shareOpensChooserAndHelpOpensMailToHelpAddress() {
        // Registered first so that a share target exists when the tap resolves the intent.
        installHandler(new Intent(Intent.ACTION_SEND).setType("text/plain"));
        tap(activity, R.id.about_share_app_layout);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The real share intent travels inside the chooser as EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(activity.getString(R.string.About_share_comment), share.getStringExtra(Intent.EXTRA_TEXT));

        installHandler(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")));
        tap(activity, R.id.about_help_app_layout);
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals("mailto:", mail.getDataString());
        assertArrayEquals(new String[]{"help@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Talking Mail: help and suggestions", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(activity.getString(R.string.About_help_mail_message_body), mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** Another app that handles the intent, as a phone has. */
    private void installHandler(Intent intent) {
        // A ResolveInfo with a package and a class name is enough for the shadow package manager
        // to resolve the intent to another app.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "other.app";
        info.activityInfo.name = "other.app.Handler";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(intent, info);
    }
}
