/*
 * Declares the token endpoint: the login request is posted as the body and the reply is read as a
 * plain String.
 */
package com.gardevan.leadretrieval.api;

import com.gardevan.leadretrieval.api.requests.LoginFiraRequest;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface FiraUsersApiInterface {

    @POST("login/token")
    Call<String> login(@Body LoginFiraRequest request);
}
