package com.galvolin.free.model;

/**
 * Sender and time of the last mail chosen for speaking.
 */
public class LastSpokenNotificationMark {

    private String sender;
    private long timeStamp;

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
