package com.gardevan.leadretrieval.model;

import java.io.Serializable;

/**
 * One demographic line shown for a contact, e.g. "Company activity: X".
 */
public class DemographicField implements Serializable {

    private String name;

    public DemographicField() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
