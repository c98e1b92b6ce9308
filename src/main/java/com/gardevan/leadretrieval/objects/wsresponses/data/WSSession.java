/*
 * Gson model of a session reply: a token, a separate background token and the scanner it belongs
 * to.
 */
package com.gardevan.leadretrieval.objects.wsresponses.data;

import com.google.gson.annotations.SerializedName;

public class WSSession {

    @SerializedName("token")
    public String token = null;

    @SerializedName("backgroundToken")
    public String backgroundToken = null;

    @SerializedName("scanner")
    public WSScanner scanner = null;

}
