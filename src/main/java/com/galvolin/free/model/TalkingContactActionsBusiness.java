package com.galvolin.free.model;

import android.content.Context;

import com.galvolin.free.R;
import com.galvolin.free.notifications.IncomingNotification;
import com.galvolin.free.preferences.PreferencesDto;
import com.galvolin.free.quiettime.QuietScheduleHelper;
import com.galvolin.free.tts.SpeakerManager;

import hirondelle.date4j.DateTime;

import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Decides whether a new mail is spoken, and speaks and stores it.
 */
public class TalkingContactActionsBusiness {

    /**
     * One engine for all the mails of a read, so they are spoken one after the other.
     */
    private SpeakerManager speakerManager;

    /**
     * Speaks the mail unless the people-speaking mode is NOBODY, or SELECTION and the sender is
     * not a stored contact with speak-aloud on; unless it is quiet time, or the subject is only
     * emoticons. A spoken mail is stored for See chat.
     */
    public void performIncomingNotificationProcess(Context context, IncomingNotification notification, PreferencesDto prefs) {
        String mode = prefs.getPeopleSpeaking();
        if ("NOBODY".equals(mode))
            return;

        TalkingContact contact = new TalkingContactBusiness().findByAddress(notification.getAddress(), context);
        if ("SELECTION".equals(mode) && (contact == null || !contact.isSpeakAloud()))
            return;
        if (new QuietScheduleHelper().inQuietSchedule(prefs) || StringHelper.onlyEmoticons(notification.getSubject()))
            return;

        String sender = notification.getAddress();
        if (contact != null && StringHelper.isNotEmpty(contact.getNickName()))
            sender = contact.getNickName();
        else if (contact != null && StringHelper.isNotEmpty(contact.getName()))
            sender = contact.getName();

        String subject = replaceAbbreviations(notification.getSubject(), prefs);
        String textToSay = context.getString(R.string.Mail_spoken_text, sender, subject);

        if (speakerManager == null) {
            speakerManager = new SpeakerManager();
            speakerManager.init(context);
        }
        speakerManager.speak(prefs, textToSay);

        Message message = new Message();
        message.setAddress(notification.getAddress());
        message.setSubject(notification.getSubject());
        message.setBody(notification.getBody());
        message.setDate(DateTime.forInstant(notification.getTimestamp(), TimeZone.getDefault()));
        new MessagesBusiness().insert(message);
    }

    /**
     * Replaces each abbreviation standing as a word by its phrase, in one pass; the dictionary's
     * entries are patterns (such as "AD[+]"), matched regardless of case, the first listed winning.
     */
    private String replaceAbbreviations(String text, PreferencesDto prefs) {
        SpokenDictionary.AbbreviationsLists dictionary = new SpokenDictionary().getDictionary(prefs);
        if (!dictionary.isChecked())
            return text;

        StringBuilder alternatives = new StringBuilder();
        for (String abbreviation : dictionary.getToBeReplacedList())
            alternatives.append(alternatives.length() > 0 ? "|(" : "(").append(abbreviation).append(")");
        Matcher matcher = Pattern.compile("(?<!\\w)(?:" + alternatives + ")(?!\\w)",
                Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE | Pattern.UNICODE_CHARACTER_CLASS).matcher(text);

        StringBuffer spoken = new StringBuffer();
        while (matcher.find()) {
            int group = 1;
            while (matcher.group(group) == null)
                group++;
            matcher.appendReplacement(spoken, Matcher.quoteReplacement(dictionary.getToReplaceList().get(group - 1)));
        }
        matcher.appendTail(spoken);
        return spoken.toString();
    }
}
