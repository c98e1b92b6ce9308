/*
 * Gson model carrying a single comment string from the JSON comment member.
 */
package com.gardevan.leadretrieval.objects.wsresponses.data;

import com.google.gson.annotations.SerializedName;

public class WSComment {

    @SerializedName("comment")
    public String comment = null;

}
