/*
 * Gson model pairing an event and a group, each null when the JSON omits it.
 */
package com.gardevan.leadretrieval.objects.wsresponses.data;

import com.google.gson.annotations.SerializedName;

public class WSCompanyCode {

    @SerializedName("event")
    public WSBasicEvent event = null;

    @SerializedName("group")
    public WSGroup group = null;

}
