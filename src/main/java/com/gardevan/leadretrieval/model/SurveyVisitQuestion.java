package com.gardevan.leadretrieval.model;

import java.io.Serializable;
import java.util.List;

/**
 * The answers given to one survey question. answers stays null until set.
 */
public class SurveyVisitQuestion implements Serializable {

    private String id;
    private List<SurveyVisitAnswer> answers;

    public SurveyVisitQuestion() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<SurveyVisitAnswer> getAnswers() {
        return answers;
    }

    public void setAnswers(List<SurveyVisitAnswer> answers) {
        this.answers = answers;
    }
}
