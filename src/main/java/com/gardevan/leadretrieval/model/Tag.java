/*
 * Serializable value object for one tag: an id, its category name and its tag name. Only the two
 * names can change after construction, and its string form is the tag name alone.
 */
package com.gardevan.leadretrieval.model;

import java.io.Serializable;

public class Tag  implements Serializable {

    private String id = "";
    private String category_name;
    private String tag_name;

    public Tag(){
    }

    public Tag(String id, String category_name, String tag_name){
        this.id = id;
        this.category_name = category_name;
        this.tag_name = tag_name;
    }

    public String getId() {
        return id;
    }

    public String getCategoryName() {
        return category_name;
    }

    public String getTagName() {
        return tag_name;
    }

    public void setCategoryName(String name) {
        this.category_name = name;
    }

    public void setTagName(String name) {
        this.tag_name = name;
    }

    /**
     * Throws NullPointerException when no tag name is set, for example after the no-arg
     * constructor.
     */
    public String toString() {
        return this.tag_name.toString();
    }
}
