/*
 * Reads and writes the settings in one private SharedPreferences file. readPreferences copies
 * every key into a new PreferencesDto and fills in defaults for absent keys, while each write
 * method changes only its own keys. Writes use apply(), which updates the in-memory values at once
 * and saves to disk in the background, so a read straight after a write already sees the new
 * value.
 */
package com.galvolin.free.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps PreferencesDto in the app's SharedPreferences.
 */
public class PreferencesHelper {
    /**
     * Every method goes through get(), so all keys live in this one file; under another name,
     * previously saved settings would no longer be read.
     */
    private static final String FILE = "talking_mail_preferences";

    private static SharedPreferences get(Context ctx) {
        return ctx.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /**
     * With nothing stored, the defaults give: no account, no access, selected contacts spoken,
     * device language, and quiet time off, set from 23:00 to 7:00 with announcing on.
     */
    public static PreferencesDto readPreferences(Context ctx) {
        SharedPreferences sp = get(ctx);
        PreferencesDto prefs = new PreferencesDto();
        prefs.setMailAccount(sp.getString("mailAccount", null));
        prefs.setAllowedAccess(sp.getBoolean("allowedAccess", false));
        prefs.setPeopleSpeaking(sp.getString("peopleSpeaking", "SELECTION"));
        prefs.setLanguage(sp.getString("language", "DEVICE"));
        prefs.setQuietTimeActive(sp.getBoolean("quietTimeActive", false));
        prefs.setStartQuietTime(sp.getString("startQuietTime", "23:00"));
        prefs.setEndQuietTime(sp.getString("endQuietTime", "7:00"));
        prefs.setAnnounceQuietTime(sp.getBoolean("announceQuietTime", true));
        return prefs;
    }

    public static void writeMailAccount(Context ctx, String mailAccount) {
        get(ctx).edit().putString("mailAccount", mailAccount).apply();
    }

    public static void writeAllowedAccess(Context ctx, boolean allowedAccess) {
        get(ctx).edit().putBoolean("allowedAccess", allowedAccess).apply();
    }

    public static void writePeopleSpeaking(Context ctx, String peopleSpeaking) {
        get(ctx).edit().putString("peopleSpeaking", peopleSpeaking).apply();
    }

    public static void writeLanguage(Context ctx, String language) {
        get(ctx).edit().putString("language", language).apply();
    }

    /**
     * The four quiet-time settings are written together, as the settings page changes them.
     */
    public static void writeQuietTime(Context ctx, PreferencesDto prefs) {
        get(ctx).edit().putBoolean("quietTimeActive", prefs.isQuietTimeActive())
                .putString("startQuietTime", prefs.getStartQuietTime())
                .putString("endQuietTime", prefs.getEndQuietTime())
                .putBoolean("announceQuietTime", prefs.isAnnounceQuietTime()).apply();
    }
}
