/*
 * Gson request body for an email: destination, subject, content and the sender's own address.
 */
package com.gardevan.leadretrieval.api.requests;

import com.google.gson.annotations.SerializedName;

public class SendEmailRequest {

    @SerializedName("destination")
    private String destination;

    @SerializedName("subject")
    private String subject;

    @SerializedName("content")
    private String content;

    @SerializedName("ownEmail")
    private String ownEmail;

    /**
     * Four String parameters in the order destination, subject, content, ownEmail; swapping them
     * compiles but sends wrong fields.
     */
    public SendEmailRequest(String destination, String subject, String content, String ownEmail) {
        this.destination = destination;
        this.subject = subject;
        this.content = content;
        this.ownEmail = ownEmail;
    }
}
