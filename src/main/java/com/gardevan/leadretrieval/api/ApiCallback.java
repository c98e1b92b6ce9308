/*
 * Turns a Retrofit callback into ApiListener calls for replies that have no BaseResponse envelope.
 * A 2xx body goes to onResponse unchanged, and every other outcome becomes onFailed with a message
 * and a ConstantsAPI code. With a null listener, each outcome is ignored.
 */
package com.gardevan.leadretrieval.api;

import android.content.res.Resources;

import com.valrivia.leadretrieval.R;
import com.gardevan.leadretrieval.LeadRetrievalApplication;

import java.io.IOException;
import java.net.SocketTimeoutException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ApiCallback<T> implements Callback<T> {

    private ApiListener<T> mApiListener;


    public ApiCallback(ApiListener<T> apiListener) {
        this.mApiListener = apiListener;
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful()) {
            if (mApiListener != null) mApiListener.onResponse(response.body());

        } else {
            // A non-2xx reply gets an empty message and the unknown-error code, and its error body
            // is not read.
            if (mApiListener != null) mApiListener.onFailed("", ConstantsAPI.ERROR_CODE_UNKNOWN_ERROR);
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        if (mApiListener != null) {

            Resources resources = LeadRetrievalApplication.getApplication().getResources();
            // SocketTimeoutException is itself an IOException, so it must be tested first;
            // otherwise timeouts would be reported as no connection.
            if (t instanceof SocketTimeoutException) {
                mApiListener.onFailed(resources.getString(R.string.error_generic_server_down), ConstantsAPI.ERROR_CODE_TIMEOUT);
            } else if (t instanceof IOException) {
                mApiListener.onFailed(resources.getString(R.string.error_no_internet), ConstantsAPI.ERROR_CODE_NO_CONNECTION);
            } else {
                mApiListener.onFailed(resources.getString(R.string.error_inesperado), ConstantsAPI.ERROR_CODE_REQUEST_FAIL);
            }
        }
    }
}
