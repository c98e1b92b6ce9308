package com.gardevan.leadretrieval.model;

import java.io.Serializable;

/**
 * Exhibitor group selected with the company code. Fields are public, as in WSGroup.
 */
public class Group implements Serializable {

    public String id;
    public String code;
    public String name;

    public Group(String id, String code, String name) {
        this.id = id;
        this.code = code;
        this.name = name;
    }
}
