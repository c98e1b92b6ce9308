/*
 * Record of GDPR checkbox answers for one visit. It links scanner, GDPR configuration, visit,
 * contact, group and event ids with four checked flags. The checkbox answers, gdprId, groupId and
 * eventId are fixed at construction. The local id, remote id, scanner id, visit id and both
 * contact ids can be changed through setters.
 */
package com.gardevan.leadretrieval.model;

public class GdprVisit {

    /**
     * Not set by the constructor, so getId returns 0 until setId is called.
     */
    private long id;
    private String scannerId = null;
    private String gdprId = null;
    private String visitId = null;
    /**
     * Taken from the constructor, possibly null, and replaceable later through
     * setGdprVisitRemoteId.
     */
    private String gdprVisitRemoteId = null;
    /**
     * Kept alongside contactId; both have setters, so either can be filled in after construction.
     */
    private String tmpContactId = null;
    private String contactId = null;
    private String groupId = null;
    private String eventId = null;
    private boolean checkboxOneChecked;
    private boolean checkboxTwoChecked;
    private boolean checkboxThreeChecked;
    private boolean checkboxFourChecked;

    /**
     * Parameter order differs from field order: contactId is the fifth argument and tmpContactId
     * the sixth, so swapping them at a call site stores each in the other's field.
     */
    public GdprVisit(String scannerId,
                     String gdprId,
                     String visitId,
                     String gdprVisitRemoteId,
                     String contactId,
                     String tmpContactId,
                     String groupId,
                     String eventId,
                     boolean checkboxOneChecked,
                     boolean checkboxTwoChecked,
                     boolean checkboxThreeChecked,
                     boolean checkboxFourChecked) {
        this.scannerId = scannerId;
        this.gdprId = gdprId;
        this.visitId = visitId;
        this.gdprVisitRemoteId = gdprVisitRemoteId;
        this.contactId = contactId;
        this.tmpContactId = tmpContactId;
        this.groupId = groupId;
        this.eventId = eventId;
        this.checkboxOneChecked = checkboxOneChecked;
        this.checkboxTwoChecked = checkboxTwoChecked;
        this.checkboxThreeChecked = checkboxThreeChecked;
        this.checkboxFourChecked = checkboxFourChecked;
    }

    public String getScannerId() {
        return scannerId;
    }

    public void setScannerId(String scannerId) {
        this.scannerId = scannerId;
    }

    public long getId() {
        return id;
    }

    public String getGdprId() {
        return gdprId;
    }

    public String getVisitId() {
        return visitId;
    }

    public void setVisitId(String visitId) {
        this.visitId = visitId;
    }

    public String getGdprVisitRemoteId() {
        return gdprVisitRemoteId;
    }

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public String getTmpContactId() {
        return tmpContactId;
    }

    public void setTmpContactId(String tmpContactId) {
        this.tmpContactId = tmpContactId;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getEventId() {
        return eventId;
    }

    public boolean isCheckboxOneChecked() {
        return checkboxOneChecked;
    }

    public boolean isCheckboxTwoChecked() {
        return checkboxTwoChecked;
    }

    public boolean isCheckboxThreeChecked() {
        return checkboxThreeChecked;
    }

    public boolean isCheckboxFourChecked() {
        return checkboxFourChecked;
    }

    public void setGdprVisitRemoteId(String gdprVisitRemoteId) {
        this.gdprVisitRemoteId = gdprVisitRemoteId;
    }

    public void setId(long id) {
        this.id = id;
    }

}
