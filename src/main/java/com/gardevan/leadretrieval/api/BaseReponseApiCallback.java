/*
 * Unwraps BaseResponse envelopes for an ApiListener. A 2xx reply with a body hands only its data
 * field to onResponse, and an error reply is parsed for the server's message and code. Transport
 * failures are sorted by exception type, in the same order as ApiCallback. A null listener makes
 * every outcome a no-op.
 */
package com.gardevan.leadretrieval.api;

import android.content.res.Resources;

import com.valrivia.leadretrieval.R;
import com.gardevan.leadretrieval.LeadRetrievalApplication;
import com.gardevan.leadretrieval.objects.wsresponses.BaseResponse;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BaseReponseApiCallback<T> implements Callback<BaseResponse<T>> {

    private ApiListener<T> mApiListener;

    public BaseReponseApiCallback(ApiListener<T> apiListener) {
        this.mApiListener = apiListener;
    }

    @Override
    public void onResponse(Call<BaseResponse<T>> call, Response<BaseResponse<T>> response) {
        if (mApiListener != null) {
            if (response.isSuccessful() && response.body() != null) {
                // data may itself be null and is passed on as is.
                mApiListener.onResponse(response.body().data);
            } else if(response.errorBody() != null) {
                try {
                    // The error body must be a JSON object with a string message and an integer
                    // code. For example, a body of {"message":"m","code":20} yields onFailed("m",
                    // 20), which is the invalid-session code.
                    JSONObject error = new JSONObject(response.errorBody().string());
                    mApiListener.onFailed(error.getString("message"), error.getInt("code"));
                } catch (Exception e) {
                    e.printStackTrace();
                    mApiListener.onFailed("", ConstantsAPI.ERROR_CODE_UNKNOWN_ERROR);
                }
            } else {
                // A 2xx reply with no body reaches this branch, since Retrofit gives successful
                // replies no error body.
                mApiListener.onFailed("", ConstantsAPI.ERROR_CODE_UNKNOWN_ERROR);
            }
        }
    }

    @Override
    public void onFailure(Call<BaseResponse<T>> call, Throwable t) {
       if (mApiListener != null) {
            Resources resources = LeadRetrievalApplication.getApplication().getResources();
            // The timeout test must come before the IOException test, because a timeout is also an
            // IOException.
            if(t instanceof SocketTimeoutException) {
                mApiListener.onFailed(resources.getString(R.string.error_generic_server_down), ConstantsAPI.ERROR_CODE_TIMEOUT);
            } else if(t instanceof IOException) {
                mApiListener.onFailed(resources.getString(R.string.error_no_internet), ConstantsAPI.ERROR_CODE_NO_CONNECTION);
            } else {
                mApiListener.onFailed(resources.getString(R.string.error_inesperado), ConstantsAPI.ERROR_CODE_REQUEST_FAIL);
            }
        }
    }
}
