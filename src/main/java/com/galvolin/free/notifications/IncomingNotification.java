/*
 * Holds one new mail while it is being considered for speaking; `hasSubjectAndAddress` checks that
 * the mail has both fields filled.
 */
package com.galvolin.free.notifications;

import com.galvolin.free.model.StringHelper;

/**
 * One new mail as it is considered for speaking: sender address, subject, body and its time in
 * milliseconds.
 */
public class IncomingNotification {

    private String address;
    private String subject;
    private String body;
    /**
     * Compared with the last spoken mark to decide whether the mail is new, and converted to a
     * DateTime when the mail is stored.
     */
    private long timestamp;

    /**
     * True only when both subject and address are non-empty; either one missing makes it false.
     */
    public boolean hasSubjectAndAddress() {
        return StringHelper.isNotEmpty(subject) && StringHelper.isNotEmpty(address);
    }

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

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
