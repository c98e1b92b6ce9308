/*
 * Section header entry for a contact list, holding fixed text and an optional date in
 * milliseconds. isSection always returns true, which marks it as a section.
 */
package com.gardevan.leadretrieval.model.contact;

public class ContactListHeader implements ContactInterface {
    private final String text;
    private final long dateInMillis;

    public long getDateInMillis() {
        return dateInMillis;
    }

    /**
     * Without a date, dateInMillis is set to 0.
     */
    public ContactListHeader(String text) {
        this.text = text;
        this.dateInMillis = 0;
    }
    public ContactListHeader(String text, long dateInMillis) {
        this.text = text;
        this.dateInMillis = dateInMillis;
    }

    public String getText() {
        return this.text;
    }

    @Override
    public boolean isSection() {
        return true;
    }
}
