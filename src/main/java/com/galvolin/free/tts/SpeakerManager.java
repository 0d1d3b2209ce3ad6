package com.galvolin.free.tts;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import com.galvolin.free.preferences.PreferencesDto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Speaks texts through the framework's TextToSpeech in the preferences' language. Texts asked for
 * before the engine is ready wait until it is.
 */
public class SpeakerManager implements TextToSpeech.OnInitListener {
    private TextToSpeech tts;
    private boolean ready;
    private Locale locale = Locale.getDefault();
    private List<String> pendingTexts = new ArrayList<>();

    public void init(Context context) {
        tts = new TextToSpeech(context.getApplicationContext(), this);
    }

    public void speak(PreferencesDto prefs, String text) {
        if ("ENGLISH".equals(prefs.getLanguage()))
            locale = Locale.ENGLISH;
        else if ("SPANISH".equals(prefs.getLanguage()))
            locale = new Locale("es");
        else
            locale = Locale.getDefault();

        pendingTexts.add(text);
        if (ready)
            speakPending();
    }

    @Override
    public void onInit(int status) {
        ready = (status == TextToSpeech.SUCCESS);
        if (ready)
            speakPending();
    }

    /**
     * Runs onDone once an utterance has been spoken or has failed.
     */
    public void setOnDone(final Runnable onDone) {
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            public void onStart(String utteranceId) {
            }

            public void onDone(String utteranceId) {
                onDone.run();
            }

            public void onError(String utteranceId) {
                onDone.run();
            }
        });
    }

    public void shutdown() {
        tts.shutdown();
    }

    private void speakPending() {
        tts.setLanguage(locale);
        // The HashMap form also runs below API 21 (minSdk is 19).
        HashMap<String, String> params = new HashMap<>();
        params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "talking_mail");
        for (String text : pendingTexts)
            tts.speak(text, TextToSpeech.QUEUE_ADD, params);
        pendingTexts.clear();
    }
}
