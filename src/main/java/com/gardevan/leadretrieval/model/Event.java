package com.gardevan.leadretrieval.model;

import java.io.Serializable;

/**
 * Event selected with the company code. Dates are stored as received; toDateMobile is in seconds.
 * The extended settings stay null, because the server data carries none.
 */
public class Event implements Serializable {

    private String id;
    private String code;
    private String edition;
    private String name;
    private String description;
    private long fromDate;
    private long toDate;
    private long fromDateMobile;
    private long toDateMobile;
    private boolean enable;
    private String language;
    private EventScanMode scanMode;
    private boolean anonymous;
    private EventType type;
    private EventExtended eventExtended = null;

    public Event(String id, String code, String edition, String name, String description, long fromDate, long toDate, long fromDateMobile, long toDateMobile, boolean enable, String language, EventScanMode scanMode, boolean anonymous, EventType type) {
        this.id = id;
        this.code = code;
        this.edition = edition;
        this.name = name;
        this.description = description;
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.fromDateMobile = fromDateMobile;
        this.toDateMobile = toDateMobile;
        this.enable = enable;
        this.language = language;
        this.scanMode = scanMode;
        this.anonymous = anonymous;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getEdition() {
        return edition;
    }

    public String getLanguage() {
        return language;
    }

    /**
     * End of the event in seconds since the epoch; 0 or less means no end date.
     */
    public long getToDateMobile() {
        return toDateMobile;
    }

    public boolean getAnonymous() {
        return anonymous;
    }

    public EventType getType() {
        return type;
    }

    public boolean isQRBarcodeEvent() {
        return scanMode == EventScanMode.QR;
    }

    public EventExtended getEventExtended() {
        return eventExtended;
    }
}
