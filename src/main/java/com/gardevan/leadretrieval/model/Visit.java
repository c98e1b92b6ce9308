package com.gardevan.leadretrieval.model;

/**
 * A survey filled in for an attendee, as listed in the qualification history: who scanned, when,
 * and the answers.
 */
public class Visit {

    private String scanner;
    private String username;
    private String date;
    private SurveyVisit survey;

    public Visit() {
    }

    public String getScanner() {
        return scanner;
    }

    public void setScanner(String scanner) {
        this.scanner = scanner;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public SurveyVisit getSurvey() {
        return survey;
    }

    public void setSurvey(SurveyVisit survey) {
        this.survey = survey;
    }
}
