/*
 * Gson request body holding only the address that receives the GDPR email.
 */
package com.gardevan.leadretrieval.api.requests;

import com.google.gson.annotations.SerializedName;

public class SendGdprByEmailRequest {

    @SerializedName("destination")
    private String destination;

    public SendGdprByEmailRequest(String destination) {
        this.destination = destination;
    }
}
