/*
 * Serializable work group tied to an event, a group and a survey, with flags for fast scan
 * availability and for whether the survey is mandatory. The constructor stores the fast scan flag
 * in negated form, and fastScanModeAvailable inverts it back.
 */
package com.gardevan.leadretrieval.model;

import java.io.Serializable;

public class Workgroup  implements Serializable {

    private String id = "";
    private String name;
    private String eventid;
    private String groupid;

    private String surveyid;
    private boolean no_fast_scan_mode_available;
    private boolean survey_is_mandatory;

    public Workgroup(){
    }

    public Workgroup(String id, String eventid, String groupid, String surveyid, String name, boolean non_fast_scan_mode_available, boolean survey_is_mandatory){
        this.id = id;
        this.eventid = eventid;
        this.groupid = groupid;
        this.surveyid = surveyid;
        this.name = name;

        this.no_fast_scan_mode_available = non_fast_scan_mode_available;
        this.survey_is_mandatory = survey_is_mandatory;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSurveyId() {
        return surveyid;
    }

    /**
     * Passing true as non_fast_scan_mode_available makes this return false. The no-arg constructor
     * leaves the flag false, so this then returns true.
     */
    public boolean fastScanModeAvailable() {
        return !no_fast_scan_mode_available;
    }

    public boolean surveyIsMandatory() {
        return survey_is_mandatory;
    }

    public String toString() {
        return this.name.toString();
    }
}
