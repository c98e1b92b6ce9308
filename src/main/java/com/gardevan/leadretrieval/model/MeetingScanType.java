/*
 * IN or OUT meeting scan, each carrying a fixed id, 1 or 2, that getId returns.
 */
package com.gardevan.leadretrieval.model;

public enum MeetingScanType {

    IN(1), OUT(2);

    private int id;

    MeetingScanType(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
