/*
 * Declares a Retrofit endpoint that downloads a document by its public identifier without any
 * token header.
 */
package com.gardevan.leadretrieval.api;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * Api retrofit with no auth headers
 */
public interface LeadRetrievalPublicApiInterface {

    /**
     * The raw ResponseBody is returned unparsed, not wrapped in BaseResponse.
     */
    @GET("documents/download/{publicIdentifier}")
    Call<ResponseBody> downloadDocument(@Path("publicIdentifier") String publicIdentifier);
}
