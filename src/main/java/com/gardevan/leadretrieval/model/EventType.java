/*
 * Event kind, read by Gson from the JSON values "fira" and "mwc".
 */
package com.gardevan.leadretrieval.model;

import com.google.gson.annotations.SerializedName;

public enum EventType {
    @SerializedName("fira") FIRA,
    @SerializedName("mwc") MWC
}
