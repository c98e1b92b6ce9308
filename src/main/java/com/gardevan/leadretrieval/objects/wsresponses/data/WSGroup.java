/*
 * Gson model of a group with id, code and name; toGroup passes the three to the app's Group in
 * that order.
 */
package com.gardevan.leadretrieval.objects.wsresponses.data;

import com.gardevan.leadretrieval.model.Group;
import com.google.gson.annotations.SerializedName;

public class WSGroup {

    @SerializedName("id")
    public String id = null;

    @SerializedName("code")
    public String code = null;

    @SerializedName("name")
    public String name = null;

    public Group toGroup() {
        return new Group(id, code, name);
    }
}
