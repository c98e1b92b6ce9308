/*
 * Carries one stored answer set with its owner, event, language and type; the constructor fixes
 * every value, and sync is the only one that can change afterwards, through setSync.
 */
package com.gardevan.leadretrieval.model;

/**
 * A stored survey answer set. data holds the WSSurveyVisit as Gson JSON; fillDate is in seconds,
 * as text.
 */
public class TempSurvey {

    private String id;
    private String userId;
    private String eventId;
    private String language;
    private String data;
    /**
     * Compared as strings, two values sort in time order only when both have the same number of
     * digits.
     */
    private String fillDate;
    private String type;
    private boolean sync;

    public TempSurvey(String id, String userId, String eventId, String language, String data, String fillDate, String type, boolean sync) {
        this.id = id;
        this.userId = userId;
        this.eventId = eventId;
        this.language = language;
        this.data = data;
        this.fillDate = fillDate;
        this.type = type;
        this.sync = sync;
    }

    public String getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getEventId() {
        return eventId;
    }

    public String getLanguage() {
        return language;
    }

    public String getData() {
        return data;
    }

    public String getFillDate() {
        return fillDate;
    }

    public String getType() {
        return type;
    }

    public boolean isSync() {
        return sync;
    }

    /**
     * This is the only setter, so marking a set as synced leaves every other value as it was
     * constructed.
     */
    public void setSync(boolean sync) {
        this.sync = sync;
    }
}
