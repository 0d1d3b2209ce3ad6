package com.galvolin.free.mailreader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.galvolin.free.account.VerifyCanReadMailActivity;
import com.galvolin.free.model.Message;
import com.galvolin.free.model.MailsBusiness;
import com.galvolin.free.model.MessagesBusiness;
import com.galvolin.free.notifications.MailNotificationListener;
import com.galvolin.free.preferences.PreferencesHelper;
import com.google.android.gms.auth.StubConsentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.GmailStubServer;
import stubserver.HostRouting;

@RunWith(RobolectricTestRunner.class)
public class ReadMailAloudTest {

    private static final String ACCOUNT = "me@gmail.com";

    @Rule
    public TemporaryFolder mailbox = new TemporaryFolder();
    private GmailStubServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = new GmailStubServer(mailbox.getRoot());
        HostRouting.route("gmail.googleapis.com", server.getPort());
        shadowOf(AccountManager.get(app)).addAccount(new Account(ACCOUNT, "com.google"));
        PreferencesHelper.writeMailAccount(app, ACCOUNT);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void accessCheckAsksConsentOnceAndRecordsIt() throws Exception {
        ActivityController<VerifyCanReadMailActivity> verify = Robolectric.buildActivity(VerifyCanReadMailActivity.class).setup();
        ShadowActivity shadow = shadowOf(verify.get());
        ShadowActivity.IntentForResult consent = awaitConsent(shadow);
        assertEquals(StubConsentActivity.class.getName(), consent.intent.getComponent().getClassName());
        assertFalse(PreferencesHelper.readPreferences(app).isAllowedAccess());

        Activity screen = Robolectric.buildActivity(StubConsentActivity.class, consent.intent).setup().get();
        ViewGroup content = screen.findViewById(android.R.id.content);
        ArrayList<View> accept = new ArrayList<>();
        content.findViewsWithText(accept, "Accept", View.FIND_VIEWS_WITH_TEXT);
        ((Button) accept.get(0)).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        shadow.receiveResult(consent.intent, shadowOf(screen).getResultCode(), null);
        assertTrue(PreferencesHelper.readPreferences(app).isAllowedAccess());
        assertTrue(verify.get().isFinishing());
        assertNull(new MailsBusiness().checkMail(verify.get(), ACCOUNT));
    }

    @Test
    public void accessCheckClosesWhenConsentIsDeclinedOrNotNeeded() throws Exception {
        VerifyCanReadMailActivity verify = Robolectric.buildActivity(VerifyCanReadMailActivity.class).setup().get();
        ShadowActivity.IntentForResult consent = awaitConsent(shadowOf(verify));
        shadowOf(verify).receiveResult(consent.intent, Activity.RESULT_CANCELED, null);
        assertTrue(verify.isFinishing());
        assertFalse(PreferencesHelper.readPreferences(app).isAllowedAccess());

        // consent given before: the check records access with no consent screen
        app.getSharedPreferences("stub_google_consent", 0).edit().putBoolean(ACCOUNT, true).commit();
        verify = Robolectric.buildActivity(VerifyCanReadMailActivity.class).setup().get();
        for (int i = 0; i < 200 && !verify.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());
        assertTrue(PreferencesHelper.readPreferences(app).isAllowedAccess());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aMailNotificationSpeaksEachNewMailOnceAndStoresIt() throws Exception {
        app.getSharedPreferences("stub_google_consent", 0).edit().putBoolean(ACCOUNT, true).commit();
        PreferencesHelper.writeAllowedAccess(app, true);
        PreferencesHelper.writePeopleSpeaking(app, "ALL");
        PreferencesHelper.writeLanguage(app, "ENGLISH");
        mail("a", "Ann <ann@example.com>", "Call me ASAP", "Mon, 1 Jan 2024 10:00:00 +0000");
        mail("b", "bob@example.com", "Lunch", "Mon, 1 Jan 2024 11:00:00 +0000");

        MailNotificationListener listener = Robolectric.setupService(MailNotificationListener.class);
        listener.onNotificationPosted(new StatusBarNotification("com.google.android.gm", "com.google.android.gm",
                1, null, 0, 0, new Notification(), Process.myUserHandle(), null, 0));
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(MailReaderService.class.getName(), start.getComponent().getClassName());

        MailReaderService service = Robolectric.buildService(MailReaderService.class, start).create().get();
        assertEquals(Arrays.asList("Mail from ann@example.com: Call me as soon as possible",
                "Mail from bob@example.com: Lunch"), read(service, start));
        List<Message> chat = new MessagesBusiness().findMessagesMatching("", app, "HH:mm");
        assertEquals("Lunch", chat.get(0).getSubject());
        assertEquals("Call me ASAP", chat.get(1).getSubject());

        // nothing new: nothing spoken again
        TextToSpeech last = ShadowTextToSpeech.getLastTextToSpeechInstance();
        service.onHandleIntent(start);
        assertSame(last, ShadowTextToSpeech.getLastTextToSpeechInstance());

        mail("c", "carl@example.com", "Done", "Mon, 1 Jan 2024 12:00:00 +0000");
        assertEquals(Arrays.asList("Mail from carl@example.com: Done"), read(service, start));
        assertEquals(3, new MessagesBusiness().countMessages());
    }

    private static ShadowActivity.IntentForResult awaitConsent(ShadowActivity shadow) throws InterruptedException {
        ShadowActivity.IntentForResult consent = null;
        for (int i = 0; i < 200 && consent == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            consent = shadow.getNextStartedActivityForResult();
        }
        return consent;
    }

    private void mail(String name, String from, String subject, String date) throws Exception {
        Files.write(new File(mailbox.getRoot(), name).toPath(),
                ("From: " + from + "\nSubject: " + subject + "\nDate: " + date + "\n\nBody of " + subject).getBytes("UTF-8"));
    }

    /** Runs the reader and lets the speech engine come up; gives what it spoke. */
    private List<String> read(MailReaderService service, Intent start) {
        service.onHandleIntent(start);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return shadowOf(tts).getSpokenTextList();
    }
}
