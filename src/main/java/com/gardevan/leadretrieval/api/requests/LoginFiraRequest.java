/*
 * Gson request body carrying a username, password and account name, each written under the
 * matching JSON key; the constructor only stores its three arguments.
 */
package com.gardevan.leadretrieval.api.requests;

import com.google.gson.annotations.SerializedName;

public class LoginFiraRequest {

    @SerializedName("username")
    private String username;

    @SerializedName("password")
    private String password;

    @SerializedName("accountName")
    private String accountName;

    public LoginFiraRequest(String username, String password, String accountName) {
        this.username = username;
        this.password = password;
        this.accountName = accountName;
    }
}
