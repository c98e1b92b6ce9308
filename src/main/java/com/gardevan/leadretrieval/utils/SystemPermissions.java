/*
 * Checks and requests runtime permissions for an Activity. When a permission is denied, it shows a
 * dialog with a single button that either closes the Activity or opens the app's system settings
 * page. checkMultiplePermissions sends one request for the whole array under
 * PERMISSION_REQUEST_MULTIPLE, and the system's answer comes back to the Activity tagged with that
 * code.
 */
package com.gardevan.leadretrieval.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.valrivia.leadretrieval.R;

public class SystemPermissions {
	
	/**
	 * Request code handed to requestPermissions, used to recognize this batch's result.
	 */
	public static final int PERMISSION_REQUEST_MULTIPLE = 110;
	
	public static boolean checkMultiplePermissions(final Activity activity, final String[] permissions) {
        // Stops at the first permission not granted and requests the whole array, already granted
        // ones included; it returns true only when all are granted, and also for an empty array.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) !=
                    PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity,
                        permissions, PERMISSION_REQUEST_MULTIPLE);
                return false;
            }
        }
        return true;
	}
	
	public static void reactToDeniedPermission(final String permission, final Activity activity, int messageId) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.setMessage(messageId);
        // A rationale is due after an earlier denial that did not block further prompts, so the
        // button closes the Activity; otherwise it leads to settings, where the permission can be
        // granted by hand.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                permission)) {
            dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    activity.finish();
                }
            });
        } else {
        	dialog.setPositiveButton(R.string.permissions_settings, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    goToSettings(activity);
                }
            });
        }
        // Back presses and outside taps cannot dismiss the dialog, so the positive button is the
        // only way out.
        dialog.setCancelable(false);
        dialog.create().show();
	}
	
    private static void goToSettings(final Activity activity) {
        // Targets the details screen of this app's own package; NEW_TASK starts the settings
        // screen in its own task.
        Intent myAppSettings = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null));
        myAppSettings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(myAppSettings);
    }
}
