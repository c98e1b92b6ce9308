/*
 * Gson request body naming a destination email and the ids of the documents to send to it.
 */
package com.gardevan.leadretrieval.api.requests;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DocumentsSendRequest {

    @SerializedName("email")
    private String email;

    @SerializedName("documentIds")
    private List<Long> documentIds;

    public DocumentsSendRequest(String email, List<Long> documentIds) {
        this.email = email;
        // The caller's list is stored as given, so later changes to it show up in the serialized
        // request.
        this.documentIds = documentIds;
    }
}
