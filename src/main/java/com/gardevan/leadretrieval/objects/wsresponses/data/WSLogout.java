/*
 * Reads the JSON data member into token, which stays null when the member is absent.
 */
package com.gardevan.leadretrieval.objects.wsresponses.data;

import com.google.gson.annotations.SerializedName;

public class WSLogout {

    @SerializedName("data")
    public String token = null;

}
