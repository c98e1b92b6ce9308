/*
 * Collects the network timeouts, in seconds, and the error codes passed to ApiListener.onFailed.
 * Each negative code is produced locally by the client callbacks.
 */
package com.gardevan.leadretrieval.api;

public class ConstantsAPI {

    public static final int CONNECTION_TIMEOUT_SECONDS = 30;
    public static final int READ_TIMEOUT_SECONDS = 30;

    public static final int ERROR_CODE_TIMEOUT = -5;
    public static final int ERROR_CODE_REQUEST_FAIL = -2;
    public static final int ERROR_CODE_UNKNOWN_ERROR = -1;
    public static final int ERROR_CODE_NO_CONNECTION = -6;

    public static final int ERROR_CODE_ELEMENT_NOT_FOUND = 2;
    public static final int ERROR_CODE_INVALID_SESSION = 20;

    /**
     * 12 * 60 * 60 = 43200 seconds.
     */
    public static final int TOKEN_REFRESH_TIME = 12 * 60 * 60; //i.e. 12h
}
