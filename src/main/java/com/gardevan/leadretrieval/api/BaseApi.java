/*
 * Supplies the OkHttp settings shared by the API classes: 30-second connect and read timeouts from
 * ConstantsAPI, plus a logging hook.
 */
package com.gardevan.leadretrieval.api;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public abstract class BaseApi {


    /**
     * Each call returns a new builder, so one subclass can add interceptors without affecting
     * another.
     */
    protected OkHttpClient.Builder getDefaultOkHttpClientBuilder() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        builder.connectTimeout(ConstantsAPI.CONNECTION_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(ConstantsAPI.READ_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        setLogginInterceptor(builder);
        return builder;

    }

    // No logging interceptor is configured.
    private void setLogginInterceptor (OkHttpClient.Builder builder) {
    }

}
