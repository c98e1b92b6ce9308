/*
 * Passes the base context through LocaleManager.getContextLocale before the application attaches
 * it, applies it again on configuration changes, and keeps the running instance in a static field
 * for getApplication.
 */
package com.gardevan.leadretrieval;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.gardevan.leadretrieval.utils.LocaleManager;

import timber.log.Timber;

public class LeadRetrievalApplication extends Application {

    private static LeadRetrievalApplication myInstance;

    @Override
    public void onCreate() {

        super.onCreate();

        myInstance = this;
    }

    @Override
    protected void attachBaseContext(Context base) {

        super.attachBaseContext(LocaleManager.getContextLocale(base));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

        LocaleManager.getContextLocale(this);
        Timber.d("onConfigurationChanged: %s", newConfig.locale.getLanguage());
    }

    public static LeadRetrievalApplication getApplication() {
        // Null until onCreate has run, so callers during attachBaseContext get nothing.
        return myInstance;
    }
}
