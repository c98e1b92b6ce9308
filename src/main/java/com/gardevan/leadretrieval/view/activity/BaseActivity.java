/*
 * Abstract base for plain activities that wraps the incoming context with LocaleManager before
 * creation and then sets the window title from the activity's manifest label.
 */
package com.gardevan.leadretrieval.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.gardevan.leadretrieval.utils.LocaleManager;

/**
 * This base activity changes the activity title to the activity label defined in the AndroidManifest.
 *
 */
public abstract class BaseActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resetTitle();
    }

    private void resetTitle() {
        try {
            int labelRes = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA).labelRes;

            // A labelRes of zero means the manifest gives this activity no label resource, so the
            // default title is kept.
            if (labelRes != 0) {
                setTitle(labelRes);
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
    }

    @Override
    protected void attachBaseContext(Context context) {
        // This runs before onCreate, so every resource lookup, the title included, goes through
        // the context that LocaleManager.getContextLocale returns.
        super.attachBaseContext(LocaleManager.getContextLocale(context));
    }
}
