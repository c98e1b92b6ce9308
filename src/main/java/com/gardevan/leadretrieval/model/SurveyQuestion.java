package com.gardevan.leadretrieval.model;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;

/**
 * A survey question. A null mandatory or visible flag counts as false.
 */
public class SurveyQuestion implements Serializable {

    private String id;
    private boolean mandatory;
    private boolean visible;
    private String description;
    private QuestionType type;
    private List<SurveyAnswer> answers;

    public SurveyQuestion() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isMandatory() {
        return mandatory;
    }

    public void setMandatory(Boolean mandatory) {
        this.mandatory = mandatory != null && mandatory;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(Boolean visible) {
        this.visible = visible != null && visible;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * The type as its lowercase code, e.g. "simple" or "date", or null when unknown.
     */
    public String getType() {
        return type == null ? null : type.name().toLowerCase(Locale.ROOT);
    }

    public void setType(QuestionType type) {
        this.type = type;
    }

    public List<SurveyAnswer> getAnswers() {
        return answers;
    }

    public void setAnswers(List<SurveyAnswer> answers) {
        this.answers = answers;
    }

    /**
     * Simple and multiple questions: their values are answer ids.
     */
    public boolean isTypeSelection() {
        return type == QuestionType.SIMPLE || type == QuestionType.MULTIPLE;
    }

    /**
     * Small text, long text and date questions: their values are typed text.
     */
    public boolean isTypeText() {
        return type == QuestionType.SMALLTEXT || type == QuestionType.LONGTEXT || type == QuestionType.DATE;
    }
}
