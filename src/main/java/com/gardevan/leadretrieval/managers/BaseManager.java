/*
 * Base for the managers: holds a context, opens the app's private preference file from it, and
 * drives one shared progress dialog. Subclasses call showProgress around their requests. The
 * dialog is created on first use, unless a subclass has already assigned its own dialog to
 * progress, in which case that dialog is shown instead.
 */
package com.gardevan.leadretrieval.managers;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class BaseManager {

    /**
     * Public so callers can inject a dialog; showProgress only creates one while this is null.
     */
    public ProgressDialog progress = null;
    protected SharedPreferences prefs = null;
    protected Context context = null;

    public BaseManager (Context c)
    {
        this.context = c;
        // Subclasses read and write this file through prefs. LogoutManager.performFullLogout opens
        // a file by the same name, so the two strings must stay equal.
        this.prefs = context.getSharedPreferences("com.gardevan.leadretireval_preferences", Context.MODE_PRIVATE);
    }

    protected void showProgress(boolean enabled, String message){
        try{
            if(progress == null){
                progress = new ProgressDialog(context);
            }
            if (enabled){
                progress.setMessage(message);
                progress.show();
            }
            else{
                // dismiss() takes the window down but keeps the instance, so the next call reuses
                // the same dialog.
                progress.dismiss();
            }
        }catch (Exception e)
        {
            // Any failure while creating, showing or dismissing the dialog is only logged, so the
            // caller's flow carries on without a dialog.
            Log.d("Error",e.getMessage());
        }
    }
}
