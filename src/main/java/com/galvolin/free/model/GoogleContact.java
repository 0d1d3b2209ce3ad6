package com.galvolin.free.model;

/**
 * A contact read from the Google contacts feed: its name and its first email address.
 */
public class GoogleContact {
    private String name;
    private String email;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
