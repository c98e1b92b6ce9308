/*
 * Shows a splash screen and, once all four runtime permissions are granted, routes the user onward
 * after a 1.5 second timer. onCreate asks for the permissions, and init runs either right away or
 * from onRequestPermissionsResult. With a stored ticket and a selected event, the timer task
 * either logs out an expired event and restarts this screen with EXIT set, or loads scanner
 * session data. Without them it opens the tutorial or the company code screen, as the
 * show-tutorial preference says. Both paths start data synchronization immediately, and onDestroy
 * cancels the pending timer.
 */
package com.gardevan.leadretrieval.view.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import com.valrivia.leadretrieval.R;
import com.gardevan.leadretrieval.helpers.PersisterHelper;
import com.gardevan.leadretrieval.helpers.Utils;
import com.gardevan.leadretrieval.managers.LogoutManager;
import com.gardevan.leadretrieval.managers.ScannerSessionDataManager;
import com.gardevan.leadretrieval.singleton.DataSingleton;
import com.gardevan.leadretrieval.utils.MultiUserUtils;
import com.gardevan.leadretrieval.utils.SystemPermissions;
import com.gardevan.leadretrieval.view.receiver.SynchronizerUtils;

import java.util.Timer;
import java.util.TimerTask;

public class SplashScreenActivity extends LeadRetrievalActivity  {

    /**
     * Milliseconds the timer waits before the routing task runs.
     */
    private static final long SPLASH_SCREEN_DELAY = 1500L;
    ProgressDialog progress;

    private PersisterHelper persisterHelper;

    // The splash delay, cancelled at onDestroy so a splash left early opens no screen
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before any content is added to the window, so it comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setLayouts(R.layout.splash_screen, -1);
        setMenuConfig(-1);
        super.onCreate(savedInstanceState);


        // init runs here only when every permission is already granted; otherwise
        // onRequestPermissionsResult calls it after the user answers.
        checkPermissions();
    }

    /**
     * Initialize splashcreen elements
     */
    private void init() {


        progress = new ProgressDialog(this);
        progress.setMessage(getResources().getString(R.string.login_loading_message));


        // This screen sets EXIT on itself when the event has expired, so that restart lands here:
        // the singleton is reset and the user must pick a company again.
        if (getIntent().getBooleanExtra("EXIT", false)) {
            DataSingleton.resetInstance();
            Intent intent = new Intent().setClass(
                    SplashScreenActivity.this, CompanyCodeActivity.class);
            startActivity(intent);
            finish();
        } else {
            SharedPreferences prefs = getSharedPreferences("com.gardevan.leadretireval_preferences", Context.MODE_PRIVATE);
            // The ticket key is built per user through MultiUserUtils; the empty default sends a
            // missing ticket down the else branch.
            final String ticket = prefs.getString(MultiUserUtils.getPreferenceName("pref_ticket", prefs), "");
            if (ticket != null && !ticket.isEmpty() && DataSingleton.getEventSelected()!=null) {
                // TimerTask runs on the Timer's background thread, so dialogs and toasts are
                // posted through runOnUiThread.
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {

                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    // The activity may be finishing by the time the delay ends,
                                    // and showing a dialog then can throw, hence the guard and the
                                    // catch.
                                    if (progress != null && !isFinishing()) progress.show();
                                } catch (Exception e) {
                                }
                            }
                        });

                        // A to-date of zero or less means no expiry. Otherwise the event counts as
                        // expired once now passes it: with a to-date of 1000 and now at 1001, the
                        // logout path runs.
                        if (DataSingleton.getEventSelected() != null && DataSingleton.getEventSelected().getToDateMobile() > 0 && Utils.getCurrentTimestamp() > DataSingleton.getEventSelected().getToDateMobile()) {
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    Toast.makeText(getApplicationContext(), "Event date expired", Toast.LENGTH_LONG).show();
                                    performLogout();

                                }
                            });
                            // This restart starts from the timer thread, separately from the
                            // logout posted above.
                            Intent intent = new Intent().setClass(SplashScreenActivity.this, SplashScreenActivity.class);
                            intent.putExtra("EXIT", true);
                            startActivity(intent);

                        }else{
                            // Loads session data for the stored ticket, with this activity handed
                            // to the manager.
                            new ScannerSessionDataManager(getApplicationContext()).getScannerData(ticket, true, null, SplashScreenActivity.this);
                        }
                    }
                };

                timer = new Timer();
                timer.schedule(task, SPLASH_SCREEN_DELAY);
                // Synchronization starts at once, not after the splash delay.
                new SynchronizerUtils().synchronizeData(getApplicationContext());
            } else {
                // Only the call matters here; its return value is not used.
                DataSingleton.getInstance();
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {

                        if (shouldRedirectTutorialScreen()) {
                            Intent intent = new Intent().setClass(
                                    SplashScreenActivity.this, TutorialActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            Intent intent = new Intent().setClass(
                                    SplashScreenActivity.this, CompanyCodeActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }
                };

                timer = new Timer();
                timer.schedule(task, SPLASH_SCREEN_DELAY);
                new SynchronizerUtils().synchronizeData(getApplicationContext());
            }
        }
    }

    @Override
    protected void onDestroy() {
        // After the task has run this changes nothing; before, it keeps a splash closed by back
        // or rotation from opening the next screen.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Defaults to true, so the tutorial shows until pref_show_tutorial is stored as false. The
     * value is also copied into DataSingleton.
     */
    protected boolean shouldRedirectTutorialScreen() {
        SharedPreferences prefs = getSharedPreferences("com.gardevan.leadretireval_preferences" ,Context.MODE_PRIVATE);
        boolean show_tutorial = prefs.getBoolean("pref_show_tutorial", true);

        //set Show tutorial
        DataSingleton.setShowTutorial(show_tutorial);

        return show_tutorial;
    }

    /**
     * Logs out with the same per-user ticket that init read. The progress dialog is created here
     * and handed to LogoutManager.
     */
    public void performLogout() {
        final ProgressDialog progressDialog = new ProgressDialog(SplashScreenActivity.this);

        SharedPreferences sp = getSharedPreferences("com.gardevan.leadretireval_preferences" ,Context.MODE_PRIVATE);
        String ticket = sp.getString(MultiUserUtils.getPreferenceName("pref_ticket", sp), "");

        new LogoutManager(getApplicationContext()).performLogout(ticket, progressDialog, SplashScreenActivity.this);
    }

    private void checkPermissions(){
        // When this returns false, init is left to onRequestPermissionsResult.
        if(SystemPermissions.checkMultiplePermissions(this, new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_PHONE_STATE
        })) {
            init();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Stops at the first denied permission and reacts only to that one, so init never runs
        // after a denial. An empty grantResults array skips the loop and still calls init.
        if (requestCode == SystemPermissions.PERMISSION_REQUEST_MULTIPLE) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    // Guards against a permissions array shorter than grantResults.
                    if(permissions.length > i){
                        SystemPermissions.reactToDeniedPermission(permissions[i], this, R.string.permissions_warning);
                    }
                    return;
                }
            }
            //All permissions granted
            init();
        }
    }
}
