package com.gardevan.leadretrieval.model;

import java.io.Serializable;
import java.util.List;

/**
 * Survey with its questions in order. The description is the name shown to the user.
 */
public class Survey implements Serializable {

    private String id;
    private String description;
    private Boolean visible;
    private List<SurveyQuestion> questions;

    public Survey() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setVisible(Boolean visible) {
        this.visible = visible;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<SurveyQuestion> getQuestions() {
        return questions;
    }

    public void setQuestions(List<SurveyQuestion> questions) {
        this.questions = questions;
    }
}
