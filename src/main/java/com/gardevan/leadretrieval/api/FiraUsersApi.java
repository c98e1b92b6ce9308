/*
 * Obtains a session token from the users service by posting a fixed login request and blocking
 * until the reply arrives. A lazily created singleton builds its Retrofit interface once, using
 * the shared OkHttp defaults, the users endpoint and a Gson converter. LeadRetrievalApi calls
 * login whenever its interceptor needs a new token.
 */
package com.gardevan.leadretrieval.api;

import com.gardevan.leadretrieval.api.requests.LoginFiraRequest;
import com.gardevan.leadretrieval.configuration.EndpointConfiguration;
import com.google.gson.GsonBuilder;

import java.io.IOException;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class FiraUsersApi extends BaseApi {
    private static FiraUsersApi myInstance;
    private FiraUsersApiInterface apiInterface;

    public static FiraUsersApi getInstance(){
        if (myInstance == null){
            myInstance = new FiraUsersApi();
        }
        return myInstance;
    }

    private FiraUsersApi(){
        createApiInterfaces();
    }

    /**
     * Returns the reply body on a 2xx reply, and null on any other status or on an I/O error, so
     * callers must treat null as a failed login.
     */
    public String login() {
        try {
            Call<String> call = apiInterface.login(new LoginFiraRequest("example_mobile_user", "YOUR_PASSWORD", "FIRA"));
            // execute blocks the calling thread, so login must not run on Android's main thread.
            Response<String> response = call.execute();
            if (response.isSuccessful()){
                return response.body();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    private void createApiInterfaces() {
        OkHttpClient.Builder okBuilder = getDefaultOkHttpClientBuilder();
        GsonBuilder gsonBuilder = new GsonBuilder();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(EndpointConfiguration.getEndpointUsersApi())
                .addConverterFactory(GsonConverterFactory.create(gsonBuilder.create()))
                .client(okBuilder.build())
                .build();
        this.apiInterface = retrofit.create(FiraUsersApiInterface.class);
    }
}
