/*
 * Lets contact list entries report whether they are section headers.
 */
package com.gardevan.leadretrieval.model.contact;

public interface ContactInterface {
    public boolean isSection();
}
