/*
 * Ends the user's session and returns the app to the splash screen. performFullLogout reads the
 * per-user ticket and delegates to performLogout. When connected, performLogout asks the server to
 * log out. When offline, it stores the ticket as a temporary session in the database so the logout
 * can be finished later. Every path (success, failure, offline or exception) ends in
 * RedirectUserOutside. That method clears the user preferences, starts the splash screen in a
 * fresh task and finishes the activity.
 */
package com.gardevan.leadretrieval.managers;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.valrivia.leadretrieval.R;
import com.gardevan.leadretrieval.api.ApiListener;
import com.gardevan.leadretrieval.controller.LeadRetrievalController;
import com.gardevan.leadretrieval.model.TempSession;
import com.gardevan.leadretrieval.objects.wsresponses.data.WSLogout;
import com.gardevan.leadretrieval.singleton.DataSingleton;
import com.gardevan.leadretrieval.utils.ConnectionUtils;
import com.gardevan.leadretrieval.utils.MultiUserUtils;
import com.gardevan.leadretrieval.view.activity.SplashScreenActivity;
import com.gardevan.leadretrieval.wrappers.LoginWrapper;

import timber.log.Timber;

public class LogoutManager extends BaseManager {

    private String ticket = null;
    private Activity activity = null;
    @SuppressWarnings("unused")
    private String jsonRetorno = null;

    public LogoutManager(Context c) {
        super(c);
        // Constructing a manager already blanks the plain pref_ticket key, before any server call
        // is made.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("pref_ticket", "");
        editor.commit();
    }

    public static void performFullLogout(Activity activity) {

        // Without an activity there is nothing to redirect from, so the logout is skipped
        // entirely.
        if (activity == null) {
            return;
        }

        ProgressDialog progress = new ProgressDialog(activity);
        SharedPreferences prefs = activity.getSharedPreferences(
                "com.gardevan.leadretireval_preferences",
                Context.MODE_PRIVATE);

        // Reads the per-user ticket key; a missing key yields an empty ticket, which is still
        // used.
        String ticket = prefs.getString(MultiUserUtils.getPreferenceName("pref_ticket", prefs), "");
        // The application context backs prefs and intents, while the activity is kept for the
        // redirect and finish.
        new LogoutManager(activity.getApplicationContext()).performLogout(ticket, progress, activity);
    }

    public void performLogout(String ticket, ProgressDialog d, Activity a) {

        // Both must be set before any path reaches RedirectUserOutside, which calls into the
        // activity.
        activity = a;
        progress = d;
        try {

            //Loading ON
            showProgress(true, context.getResources().getString(R.string.logout_loading_message));

            if (ConnectionUtils.isConnected(context)) {
                LoginWrapper.logout(ticket, new ApiListener<WSLogout>() {
                    @Override
                    public void onResponse(WSLogout response) {
                        showProgress(false, null);
                        RedirectUserOutside();
                    }

                    @Override
                    public void onFailed(String message, int responseCode) {
                        showProgress(false, null);
                        // A failed server logout still signs the user out locally.
                        RedirectUserOutside();
                    }
                });

            } else {
                //Loading OFF
                showProgress(false, null);
                // A new controller is built from the activity here, rather than taken from
                // getInstance as in the other managers.
                LeadRetrievalController controller = new LeadRetrievalController(a);
                // Store the session so the logout can be completed once online
                TempSession tempSession = new TempSession(DataSingleton.getUserId(), ticket, DataSingleton.getEventId());
                controller.getDbManager().insertTempSession(tempSession);
                RedirectUserOutside();
            }

        } catch (Exception ex) {
            //Loading OFF
            showProgress(false, null);
            Timber.v("SESSION %s", ex.getMessage());
            // Even an unexpected error ends with a local logout.
            RedirectUserOutside();
        }
    }

    private void RedirectUserOutside() {

        // Runs first so the preferences are already cleared when the splash screen starts.
        MultiUserUtils.cleanPreferences(prefs);
        Intent errorIntent = new Intent(context, SplashScreenActivity.class);

        // NEW_TASK combined with CLEAR_TASK removes the existing task, so Back cannot return to
        // signed-in screens.
        errorIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);

        errorIntent.putExtra("EXIT", true);
        activity.startActivity(errorIntent);
        activity.finish();
    }
}
