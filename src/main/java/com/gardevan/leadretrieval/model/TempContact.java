package com.gardevan.leadretrieval.model;

/**
 * A scan not yet synced. The external id is the idLocator for type "E" or the contact id for type
 * "U"; data holds the contact as Gson JSON, or is empty.
 */
public class TempContact {

    private long id;
    private String scannerId;
    private String externalId;
    private String type;
    private String eventId;
    private String data;
    private String visitType;
    private String meetingName;

    public TempContact(long id, String scannerId, String externalId, String type, String eventId, String data, String visitType, String meetingName) {
        this.id = id;
        this.scannerId = scannerId;
        this.externalId = externalId;
        this.type = type;
        this.eventId = eventId;
        this.data = data;
        this.visitType = visitType;
        this.meetingName = meetingName;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getScannerId() {
        return scannerId;
    }

    public String getExternalId() {
        return externalId;
    }

    public String getType() {
        return type;
    }

    public String getEventId() {
        return eventId;
    }

    public String getData() {
        return data;
    }

    /**
     * The meeting scan type as text, or null for a normal scan.
     */
    public String getVisitType() {
        return visitType;
    }

    public String getMeetingName() {
        return meetingName;
    }
}
