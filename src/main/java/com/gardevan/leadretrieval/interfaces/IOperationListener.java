/*
 * Reports how an operation ended: an untyped result on success, or the exception on failure.
 */
package com.gardevan.leadretrieval.interfaces;

public interface IOperationListener {
    void onSuccess(Object result);
    void onFail(Exception e);
}
