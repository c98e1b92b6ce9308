/*
 * Gives visual feedback by flashing a view's background: alertOnLevel finds the lay_scan_container
 * view, either under an Activity's decor root or passed in directly, and maps the ALERT_LEVEL to
 * one of three marc methods. Each marc method sets a solid color and then animates it to
 * transparent. Null or missing views are skipped quietly. showDialog separately builds and shows a
 * one- or two-button AlertDialog with the launcher icon, unless the context is null or a finishing
 * Activity.
 */
package com.gardevan.leadretrieval.utils;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;

import com.valrivia.leadretrieval.R;

/**
 * Alerts helpers
 */
public class AlertsUtils {

    /**
     * Each level picks a flash color and fade length: succsess is green over 1500 ms, while
     * warning is yellow and error is red, both over 2000 ms.
     */
    public static enum ALERT_LEVEL {
        succsess,
        warning,
        error
    };

    /**
     * Color marc in App (scan view) by Alert level
     * @param alert type
     */
    public static void alertOnLevel(ALERT_LEVEL alert, Activity activity){
        // The container is looked up from the window's root view, so an activity whose layout
        // lacks R.id.lay_scan_container gets no flash and no error.
        View v = activity.getWindow().getDecorView().getRootView();
        if (v != null) {
            View lay_scan_container = v.findViewById(R.id.lay_scan_container);
            if (lay_scan_container != null) {
                switch (alert) {
                    case error:
                        marcViewWithError(lay_scan_container);
                        break;
                    case succsess:
                        marcViewWithSuccess(lay_scan_container);
                        break;
                    case warning:
                        marcViewWithWarning(lay_scan_container);
                        break;
                }
            }
        }
    }

    /**
     * Color marc a view by Alert level
     * @param alert type
     */
    public static void alertOnLevel(ALERT_LEVEL alert, View lay_scan_container){
        // Same mapping as the Activity overload, for callers that already hold the view.
        if (lay_scan_container != null) {
            switch (alert) {
                case error:
                    marcViewWithError(lay_scan_container);
                    break;
                case succsess:
                    marcViewWithSuccess(lay_scan_container);
                    break;
                case warning:
                    marcViewWithWarning(lay_scan_container);
                    break;
            }
        }
    }

    public static void marcViewWithSuccess(View v){
        if (v != null) {
            v.setBackgroundColor(Color.GREEN);
            // ObjectAnimator calls setBackgroundColor through the "backgroundColor" property while
            // ArgbEvaluator blends the ARGB channels, so the view ends fully transparent rather
            // than restored to its former background.
            ObjectAnimator colorFade = ObjectAnimator.ofObject(v, "backgroundColor", new ArgbEvaluator(), Color.GREEN, Color.TRANSPARENT);
            colorFade.setDuration(1500);
            colorFade.start();
        }
    }

    public static void marcViewWithError(View v){
        if (v != null) {
            v.setBackgroundColor(Color.RED);
            ObjectAnimator colorFade = ObjectAnimator.ofObject(v, "backgroundColor", new ArgbEvaluator(), Color.RED, Color.TRANSPARENT);
            // Error and warning fade over 2000 ms, 500 ms longer than success.
            colorFade.setDuration(2000);
            colorFade.start();
        }
    }

    public static void marcViewWithWarning(View v){
        if (v != null) {
            v.setBackgroundColor(Color.YELLOW);
            ObjectAnimator colorFade = ObjectAnimator.ofObject(v, "backgroundColor", new ArgbEvaluator(), Color.YELLOW, Color.TRANSPARENT);
            colorFade.setDuration(2000);
            colorFade.start();
        }
    }

    /**
     * Create alert Dialog to inform to user and make call actions
     * @param strTitle
     * @param message
     * @param context
     * @param option1
     * @param dialogClickListenerYes
     * @param option2
     * @param dialogClickListenerNo
     */
    public static void showDialog(String strTitle, String message, final Context context,String option1, DialogInterface.OnClickListener dialogClickListenerYes, String option2, DialogInterface.OnClickListener dialogClickListenerNo){
        // Nothing is shown for a null context or for an Activity that is finishing, since a dialog
        // may fail to attach to a window that is going away.
        if (context == null) return;
        if (context instanceof Activity) {
            if(((Activity)context).isFinishing()) {
                return;
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(strTitle);
        builder.setIcon(R.mipmap.ic_launcher);
        // Cancelable lets the back key close the dialog without calling either listener.
        builder.setMessage(message)
                .setCancelable(true)
                .setPositiveButton(option1, dialogClickListenerYes);
        // With a null option2 only the positive button appears, and dialogClickListenerNo is
        // ignored.
        if (option2 != null) builder.setNegativeButton(option2, dialogClickListenerNo);
        builder.create().show();
    }
}
