/*
 * Mutable bean holding demographic answers for one contact at one event: main company activity,
 * area of responsibility, job function and company size, all as strings. Each field has a plain
 * getter and setter with no validation, so any value, including null, is stored as given.
 */
package com.gardevan.leadretrieval.model.contact;

public class ContactDemographic {
    private String contactId;
    private String eventId;
    private String companyMainActivity;
    private String areaResponsability;
    private String jobFunction;
    private String companySize;

    /**
     * Leaves every field null; callers fill them through the setters.
     */
    public ContactDemographic() {

    }

    /**
     * Assigns all six fields in the order they are declared; no argument is checked or trimmed.
     */
    public ContactDemographic(String contactId, String eventId, String companyMainActivity, String areaResponsability,
                              String jobFunction, String companySize) {
        this.contactId = contactId;
        this.eventId = eventId;
        this.companyMainActivity = companyMainActivity;
        this.areaResponsability = areaResponsability;
        this.jobFunction = jobFunction;
        this.companySize = companySize;
    }

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getCompanyMainActivity() {
        return companyMainActivity;
    }

    public void setCompanyMainActivity(String companyMainActivity) {
        this.companyMainActivity = companyMainActivity;
    }

    public String getAreaResponsability() {
        return areaResponsability;
    }

    public void setAreaResponsability(String areaResponsability) {
        this.areaResponsability = areaResponsability;
    }

    public String getJobFunction() {
        return jobFunction;
    }

    public void setJobFunction(String jobFunction) {
        this.jobFunction = jobFunction;
    }

    public String getCompanySize() {
        return companySize;
    }

    public void setCompanySize(String companySize) {
        this.companySize = companySize;
    }
}
