/*
 * Forwards API results to a wrapped ApiListener only while the fragment or activity given at
 * construction is still usable, holding that screen through a WeakReference so a pending request
 * does not keep it reachable. Each constructor sets exactly one of the two references, and both
 * callbacks check the fragment first, then the activity.
 */
package com.gardevan.leadretrieval.api;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;

public class WeakCallback<T> implements ApiListener<T> {

    /**
     * Strong reference, so the listener itself stays alive for as long as this wrapper does.
     */
    private ApiListener<T> mApiListener;
    private WeakReference<Fragment> mReferenceFragment;
    private WeakReference<Activity> mReferenceActivity;

    public WeakCallback(ApiListener<T> apiListener, Fragment fragment) {
        mApiListener = apiListener;
        mReferenceFragment = new WeakReference<>(fragment);
    }

    public WeakCallback(ApiListener<T> apiListener, Activity activity) {
        mApiListener = apiListener;
        mReferenceActivity = new WeakReference<>(activity);
    }

    @Override
    public void onResponse(T result) {
        // With a null listener both callbacks do nothing.
        if (mApiListener != null) {
            if (mReferenceFragment != null) {
                Fragment fragment = mReferenceFragment.get();
                // isAdded() is false once the fragment is detached, so the result is silently
                // dropped.
                if (fragment != null && fragment.isAdded()) {
                    mApiListener.onResponse(result);
                }
            } else if (mReferenceActivity != null) {
                Activity activity = mReferenceActivity.get();
                // The result is dropped if the activity was collected, destroyed or is finishing.
                if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                    mApiListener.onResponse(result);
                }
            }
        }
    }

    @Override
    public void onFailed(String message, int errorCode) {
        if (mApiListener != null) {
            if (mReferenceFragment != null) {
                Fragment fragment = mReferenceFragment.get();
                if (fragment != null && fragment.isAdded()) {
                    mApiListener.onFailed(message, errorCode);
                }
            } else if (mReferenceActivity != null) {
                Activity activity = mReferenceActivity.get();
                // Unlike onResponse, this checks only isDestroyed(), so a finishing but not yet
                // destroyed activity still receives failures.
                if (activity != null && !activity.isDestroyed()) {
                    mApiListener.onFailed(message, errorCode);
                }
            }
        }
    }
}
