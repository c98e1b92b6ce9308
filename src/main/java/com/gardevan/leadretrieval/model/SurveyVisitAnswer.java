package com.gardevan.leadretrieval.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The values given to a question: answer ids for selection questions, the typed text otherwise.
 */
public class SurveyVisitAnswer implements Serializable {

    private List<String> values;

    public SurveyVisitAnswer() {
    }

    /**
     * Returns the stored list itself, or null when no value was ever set.
     */
    public List<String> getValues() {
        return values;
    }

    public void setValues(List<String> values) {
        this.values = values;
    }

    /**
     * Appends one value, creating the list when there is none.
     */
    public void setValue(String value) {
        if (values == null) {
            values = new ArrayList<>();
        }
        values.add(value);
    }
}
