/*
 * Keeps one answer's id, shown text and visibility; values come in through the setters, and
 * setVisible folds a Boolean that may be null into the primitive flag that isVisible reads.
 */
package com.gardevan.leadretrieval.model;

import java.io.Serializable;

/**
 * A selectable answer of a survey question. A null visible flag counts as false.
 */
public class SurveyAnswer implements Serializable {

    private String id;
    private String description;
    private boolean visible;

    public SurveyAnswer() {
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

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(Boolean visible) {
        // Checking null first avoids the NullPointerException that unboxing a null Boolean would
        // throw.
        this.visible = visible != null && visible;
    }
}
