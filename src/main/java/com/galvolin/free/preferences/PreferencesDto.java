/*
 * Plain holder of the stored settings, with no logic of its own. PreferencesHelper.readPreferences
 * builds a fresh one from SharedPreferences on each call, and QuietScheduleHelper, SpeakerManager
 * and SpeakerServiceForQuietTimeChange read from it. Setters store values as given, without
 * checks, so a change made here reaches storage only through a PreferencesHelper write method.
 */
package com.galvolin.free.preferences;

/**
 * The stored settings. peopleSpeaking is "NOBODY", "SELECTION" or "ALL"; language is "ENGLISH",
 * "SPANISH" or anything else for the device's language; quiet times are "H:mm".
 */
public class PreferencesDto {
    /**
     * Null until an account has been written, since readPreferences defaults it to null.
     */
    private String mailAccount;
    private boolean allowedAccess;
    private String peopleSpeaking;
    /**
     * SpeakerManager compares it exactly with "ENGLISH" and "SPANISH". The stored default "DEVICE"
     * matches neither, so speech falls back to the device locale.
     */
    private String language;
    private boolean quietTimeActive;
    /**
     * QuietScheduleHelper splits this on ":" and parses both pieces as integers, so a value
     * without a colon or with non-digits throws there. For example, "23:00" becomes 1380 minutes.
     */
    private String startQuietTime;
    private String endQuietTime;
    private boolean announceQuietTime;

    public String getMailAccount() {
        return mailAccount;
    }

    public void setMailAccount(String mailAccount) {
        this.mailAccount = mailAccount;
    }

    public boolean isAllowedAccess() {
        return allowedAccess;
    }

    public void setAllowedAccess(boolean allowedAccess) {
        this.allowedAccess = allowedAccess;
    }

    public String getPeopleSpeaking() {
        return peopleSpeaking;
    }

    public void setPeopleSpeaking(String peopleSpeaking) {
        this.peopleSpeaking = peopleSpeaking;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public boolean isQuietTimeActive() {
        return quietTimeActive;
    }

    public void setQuietTimeActive(boolean quietTimeActive) {
        this.quietTimeActive = quietTimeActive;
    }

    public String getStartQuietTime() {
        return startQuietTime;
    }

    public void setStartQuietTime(String startQuietTime) {
        this.startQuietTime = startQuietTime;
    }

    public String getEndQuietTime() {
        return endQuietTime;
    }

    public void setEndQuietTime(String endQuietTime) {
        this.endQuietTime = endQuietTime;
    }

    public boolean isAnnounceQuietTime() {
        return announceQuietTime;
    }

    public void setAnnounceQuietTime(boolean announceQuietTime) {
        this.announceQuietTime = announceQuietTime;
    }
}
