/*
 * A plain holder of a mail's address, subject, body and date, filled by setters before
 * MessagesBusiness stores it.
 */
package com.galvolin.free.model;

import hirondelle.date4j.DateTime;

/**
 * A spoken mail as kept by MessagesBusiness.
 */
public class Message {
    private String address;
    private String subject;
    private String body;
    /**
     * A date4j DateTime; TalkingContactActionsBusiness builds it from the mail's millisecond
     * timestamp in the device's default time zone.
     */
    private DateTime date;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public DateTime getDate() {
        return date;
    }

    public void setDate(DateTime date) {
        this.date = date;
    }
}
