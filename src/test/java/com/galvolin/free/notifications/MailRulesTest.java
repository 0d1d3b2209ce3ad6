package com.galvolin.free.notifications;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import com.galvolin.free.model.MessagesBusiness;
import com.galvolin.free.model.TalkingContact;
import com.galvolin.free.model.TalkingContactActionsBusiness;
import com.galvolin.free.model.TalkingContactBusiness;
import com.galvolin.free.preferences.PreferencesDto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MailRulesTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    private TextToSpeech lastTts;

    @Test
    public void modeAndContactDecideWhoIsSpokenAndTheSenderIsNamed() {
        contact("ann@x.com", "Annie", "Ann Smith", true);
        contact("bob@x.com", "", "Bob", true);
        contact("carl@x.com", "Carl", "Carl", false);

        assertEquals("Mail from dave@x.com: Hi", say("ALL", "dave@x.com", "Hi", false));
        assertEquals("Mail from Annie: Hi", say("ALL", "ann@x.com", "Hi", false));
        assertEquals("Mail from Bob: Hi", say("SELECTION", "bob@x.com", "Hi", false));
        assertNull(say("SELECTION", "carl@x.com", "Hi", false));
        assertNull(say("SELECTION", "dave@x.com", "Hi", false));
        assertNull(say("NOBODY", "ann@x.com", "Hi", false));
        assertEquals(3, new MessagesBusiness().countMessages());
    }

    @Test
    public void nothingIsSpokenInQuietTimeOrForEmoticonsAlone() {
        assertNull(say("ALL", "ann@x.com", "Hi", true));
        assertNull(say("ALL", "ann@x.com", "\uD83D\uDE00\uD83D\uDE00", false));
        assertEquals(0, new MessagesBusiness().countMessages());
    }

    @Test
    public void onlyMailsNewerThanTheMarkAreKeptAndTheMarkMovesOn() {
        assertEquals(Arrays.asList(100L, 200L), filter(100, 200));
        assertEquals(Arrays.asList(300L), filter(100, 200, 300));
        assertEquals(Arrays.asList(), filter(100, 200, 300));
    }

    private List<Long> filter(long... timestamps) {
        List<IncomingNotification> mails = new ArrayList<>();
        for (long timestamp : timestamps) {
            IncomingNotification mail = new IncomingNotification();
            mail.setTimestamp(timestamp);
            mails.add(mail);
        }
        List<IncomingNotification> toSpeak = new ArrayList<>();
        new NotificationsHelper().filterNotificationsToSpeak(ctx, mails, toSpeak);
        List<Long> kept = new ArrayList<>();
        for (IncomingNotification mail : toSpeak)
            kept.add(mail.getTimestamp());
        return kept;
    }

    private void contact(String address, String nickName, String name, boolean speakAloud) {
        TalkingContact contact = new TalkingContact();
        contact.setAddress(address);
        contact.setNickName(nickName);
        contact.setName(name);
        contact.setSpeakAloud(speakAloud);
        new TalkingContactBusiness().insertOrUpdate(contact, ctx);
    }

    /** What is spoken for one mail, or null; quiet time, when on, spans the hour around now. */
    private String say(String mode, String address, String subject, boolean quiet) {
        PreferencesDto prefs = new PreferencesDto();
        prefs.setPeopleSpeaking(mode);
        prefs.setLanguage("ENGLISH");
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        prefs.setQuietTimeActive(quiet);
        prefs.setStartQuietTime((hour + 23) % 24 + ":00");
        prefs.setEndQuietTime((hour + 1) % 24 + ":00");
        IncomingNotification mail = new IncomingNotification();
        mail.setAddress(address);
        mail.setSubject(subject);
        mail.setTimestamp(System.currentTimeMillis());
        new TalkingContactActionsBusiness().performIncomingNotificationProcess(ctx, mail, prefs);

        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        if (tts == null || tts == lastTts)
            return null;
        lastTts = tts;
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return shadowOf(tts).getLastSpokenText();
    }
}
