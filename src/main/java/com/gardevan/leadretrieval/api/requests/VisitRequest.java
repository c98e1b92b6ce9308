/*
 * Serializable Gson body for recording a visit: a locator id, a visit time, an optional numeric
 * visit type and a meeting name. The constructors differ only in which of these they fill, and
 * setIdLocator and setVisitTime let a request built from type and meeting alone be completed
 * later.
 */
package com.gardevan.leadretrieval.api.requests;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VisitRequest implements Serializable {


    @SerializedName("visitType")
    private Integer visitType;

    @SerializedName("meetingName")
    private String meetingName;

    @SerializedName("idLocator")
    private String idLocator;

    /**
     * A primitive long, so constructors that skip it send 0 rather than leaving the key out.
     */
    @SerializedName("visitTime")
    private long visitTime;

    /**
     * Leaves idLocator, visitType and meetingName null and visitTime 0.
     */
    public VisitRequest() {
    }

    public VisitRequest(String idLocator, long visitTime) {
        this.idLocator = idLocator;
        this.visitTime = visitTime;
    }

    public VisitRequest(String idLocator, long visitTime, Integer visitType, String meetingName) {
        this.idLocator = idLocator;
        this.visitTime = visitTime;
        this.visitType = visitType;
        this.meetingName = meetingName;
    }


    /**
     * Takes the visit type as text: "3" gives 3, while "abc" or null throws inside parseInt, is
     * caught, and leaves visitType null.
     */
    public VisitRequest(String idLocator, long scanTime, String visitType, String meetingName) {
        this.idLocator = idLocator;
        this.visitTime = scanTime;
        this.visitType = null;
        try {
            this.visitType = Integer.parseInt(visitType);
        } catch (Exception e) {
            // visitType stays null when it is not a number
        }
        this.meetingName = meetingName;
    }

    /**
     * idLocator stays null and visitTime 0 until the setters fill them.
     */
    public VisitRequest(Integer visitType, String meetingName) {
        this.visitType = visitType;
        this.meetingName = meetingName;
    }

    public String getIdLocator() {
        return idLocator;
    }

    public void setIdLocator(String idLocator) {
        this.idLocator = idLocator;
    }

    public Integer getVisitType() {
        return this.visitType;
    }

    public String getMeetingName() {
        return this.meetingName;
    }

    public void setVisitTime(long visitTime) {
        this.visitTime = visitTime;
    }
}
