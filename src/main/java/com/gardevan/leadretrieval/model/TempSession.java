package com.gardevan.leadretrieval.model;

/**
 * A stored session token (ticket or background token) for a user and event.
 */
public class TempSession {

    private String userId;
    private String session;
    private String eventId;

    public TempSession(String userId, String session, String eventId) {
        this.userId = userId;
        this.session = session;
        this.eventId = eventId;
    }

    public String getUserId() {
        return userId;
    }

    public String getSession() {
        return session;
    }

    public String getEventId() {
        return eventId;
    }
}
