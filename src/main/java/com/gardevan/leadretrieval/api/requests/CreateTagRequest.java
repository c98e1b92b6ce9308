/*
 * Gson request body copying a Tag's name, category name and id for the tag endpoints.
 */
package com.gardevan.leadretrieval.api.requests;

import com.gardevan.leadretrieval.model.Tag;
import com.google.gson.annotations.SerializedName;

public class CreateTagRequest {


    @SerializedName("name")
    private String name;

    @SerializedName("categoryName")
    private String categoryName;

    @SerializedName("tagId")
    private String tagId;

    public CreateTagRequest(Tag tag) {
        // A null tag leaves all three fields null.
        if (tag != null) {
            name = tag.getTagName();
            categoryName = tag.getCategoryName();
            tagId = tag.getId();
        }
    }
}
