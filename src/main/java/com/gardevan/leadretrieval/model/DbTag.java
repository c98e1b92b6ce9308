/*
 * Local tag row holding ids, a JSON content string and a sync flag.
 */
package com.gardevan.leadretrieval.model;

import com.google.gson.Gson;

public class DbTag {

    /**
     * Stays an empty string when the no-argument constructor is used.
     */
    private String id = "";
    private String userid, content, eventid;
    /**
     * Boxed, so it is null after the three-argument or no-argument constructor, while setSync
     * always stores a non-null value.
     */
    private Boolean sync;

    public DbTag() {
    }

    public DbTag(String id, String userid, String content, String eventid, Boolean sync) {
        this.id = id;
        this.userid = userid;
        this.content = content;
        this.eventid = eventid;
        this.sync = sync;
    }

    public DbTag(String id, String userid, String eventid) {
        this.id = id;
        this.userid = userid;
        this.eventid = eventid;
    }

    public String getId() {
        return id;
    }

    public String getUserId() {
        return userid;
    }

    public String getContent() {
        return content;
    }

    public String getEventId() {
        return eventid;
    }

    public Boolean getSync() {
        return sync;
    }

    public void setSync(boolean sync) {
        this.sync = sync;
    }

    /**
     * Parses content as a TempTag with Gson. Null or empty content, or JSON that fails to parse,
     * returns null.
     */
    public TempTag getTempTagFromContent() {
        try {
            if (getContent() != null && getContent().length() != 0) {
                return new Gson().fromJson(getContent(), TempTag.class);
            }
        } catch (Exception e) {
        }
        return null;
    }
}
