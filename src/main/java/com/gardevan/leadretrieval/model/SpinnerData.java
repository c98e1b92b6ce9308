package com.gardevan.leadretrieval.model;

/**
 * Spinner item: the text is shown, the value is kept.
 */
public class SpinnerData {

    private String text;
    private String value;

    public SpinnerData(String text, String value) {
        this.text = text;
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Returns the text, which is what the spinner shows.
     */
    public String toString() {
        return text;
    }
}
