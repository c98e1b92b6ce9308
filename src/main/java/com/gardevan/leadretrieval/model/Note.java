package com.gardevan.leadretrieval.model;

/**
 * Local note on a contact. The id is the contact's idLocator for type "E" or its contact id for
 * type "U".
 */
public class Note {

    private String id;
    private String userid, eventid, content, type;
    private boolean sync;

    public Note(String id, String userid, String eventid, String content, String type, boolean sync) {
        this.id = id;
        this.userid = userid;
        this.eventid = eventid;
        this.content = content;
        this.type = type;
        this.sync = sync;
    }

    public String getId() {
        return id;
    }

    public String getUserId() {
        return userid;
    }

    public String getEventId() {
        return eventid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getType() {
        return type;
    }

    public boolean isSync() {
        return sync;
    }

    public void setSync(boolean sync) {
        this.sync = sync;
    }
}
