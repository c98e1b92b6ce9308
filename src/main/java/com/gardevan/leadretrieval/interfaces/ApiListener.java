/*
 * Generic callback pair: a typed result on success, or a message and throwable on failure.
 */
package com.gardevan.leadretrieval.interfaces;

public interface ApiListener<T> {

    void onResponse(T object);

    void onFailed(String message, Throwable error);
}
