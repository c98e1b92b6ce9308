/*
 * Receives either a parsed result or an error message with a numeric code.
 */
package com.gardevan.leadretrieval.api;

public interface ApiListener<T> {

    public void onResponse(T object);

    public void onFailed(String error, int code);
}
