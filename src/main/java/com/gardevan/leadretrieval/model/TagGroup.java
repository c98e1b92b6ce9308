/*
 * Serializable grouping of tags under one category name, reachable both through public fields and
 * through getters.
 */
package com.gardevan.leadretrieval.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TagGroup implements Serializable {
    public String category_name;
    public List<Tag> tags = new ArrayList<>();

    public TagGroup(){
    }

    /**
     * Keeps the caller's list object itself rather than a copy, so changes made through either
     * reference are shared.
     */
    public TagGroup(String id, String category_name, List<Tag> tags){
        this.category_name = category_name;
        this.tags = tags;
    }

    public String getCategoryName() {
        return category_name;
    }

    public List<Tag> getTags() { return tags; }

    public String toString() {
        return this.category_name.toString();
    }

}
