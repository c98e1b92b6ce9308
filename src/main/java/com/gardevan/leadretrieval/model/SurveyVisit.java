package com.gardevan.leadretrieval.model;

import java.io.Serializable;
import java.util.List;

/**
 * A filled-in survey: the answers given to each question. Also passed between screens as Gson
 * JSON, so the field names are its JSON keys.
 */
public class SurveyVisit implements Serializable {

    private String surveyId;
    private String description;
    private List<SurveyVisitQuestion> questions;

    public SurveyVisit() {
    }

    public String getSurveyID() {
        return surveyId;
    }

    public void setSurveyID(String surveyId) {
        this.surveyId = surveyId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Returns the stored list itself, so callers can add to it.
     */
    public List<SurveyVisitQuestion> getQuestions() {
        return questions;
    }

    public void setQuestions(List<SurveyVisitQuestion> questions) {
        this.questions = questions;
    }
}
