/*
 * Logs a scanner user in and prepares the session. performLogin sends the company code, badge and
 * barcode to LoginWrapper. When the response has a token, it is stored in preferences and
 * DataSingleton and may be recorded as a background session in the database. Data synchronization
 * then starts, and the scanner data is fetched with the same ticket and progress dialog. An empty
 * token or a failed call hides the dialog and shows an error instead. The event code and edition
 * are only stored locally.
 */
package com.gardevan.leadretrieval.managers;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.valrivia.leadretrieval.R;
import com.gardevan.leadretrieval.api.ApiListener;
import com.gardevan.leadretrieval.api.WeakCallback;
import com.gardevan.leadretrieval.controller.LeadRetrievalController;
import com.gardevan.leadretrieval.helpers.Utils;
import com.gardevan.leadretrieval.model.TempSession;
import com.gardevan.leadretrieval.objects.wsresponses.data.WSSession;
import com.gardevan.leadretrieval.singleton.DataSingleton;
import com.gardevan.leadretrieval.utils.MultiUserUtils;
import com.gardevan.leadretrieval.view.receiver.SynchronizerUtils;
import com.gardevan.leadretrieval.wrappers.LoginWrapper;

import timber.log.Timber;

public class  LoginManager  extends BaseManager {

    private Activity activity = null;

    public LoginManager(Context c, Activity a, ProgressDialog d) {

        super(c);
        activity = a;
        // Replaces the dialog BaseManager would create, so showProgress drives the caller's
        // dialog, which is later handed on to the scanner data fetch.
        progress = d;
    }

    public void performLogin(final String companyCode, final String badge, final String barcode, final String eventCode, final String edition) {
        try {
            //Loading ON
            showProgress(true, activity.getString(R.string.login_loading_message));

            // eventCode and edition are not part of the request; the callback captures them for
            // saving.
            LoginWrapper.login(companyCode, badge, barcode, new WeakCallback<>(new ApiListener<WSSession>() {
                @Override
                public void onResponse(WSSession response) {
                    // TextUtils.isEmpty catches both a null and an empty token.
                    if (TextUtils.isEmpty(response.token)) {
                        showProgress(false, null);
                        Utils.showToastShort(context, R.string.login_error);
                    } else {
                        // Saving comes first because GetScannerDataFromTicket reads the scanner
                        // and ticket that this step puts into DataSingleton.
                        saveLoginSharedPreferencesAndConfiguration(response, eventCode, edition);
                        SynchronizerUtils synchronizer = new SynchronizerUtils();
                        synchronizer.synchronizeData(context);
                        // The dialog is still showing on this path and is passed on through
                        // GetScannerDataFromTicket.
                        GetScannerDataFromTicket(response.token);
                    }
                }

                @Override
                public void onFailed(String message, int responseCode) {
                    showProgress(false, null);
                    Utils.showAlertApiError(message, R.string.connection_error, context);
                }
            }, activity));
        } catch (Exception ex) {
            showProgress(false, null);
            // A synchronous failure shows the exception message after the generic unexpected-error
            // text.
            Utils.alert(context, context.getResources().getString(R.string.error_inesperado) + ": " + ex.getMessage());
        }
    }

    public void GetScannerDataFromTicket(String ticket) {
        // Runs before the fetch, using the scanner stored in DataSingleton at login.
        new ScannerManager(context.getApplicationContext()).updateScannerInfo(DataSingleton.getScanner());

        // A null or empty ticket falls back to the one held in DataSingleton, so callers may pass
        // null once a login has stored it.
        if (ticket == null || TextUtils.isEmpty(ticket)) {
            ticket = DataSingleton.getTicket();
        }

        ScannerSessionDataManager util = new ScannerSessionDataManager(context);
        util.getScannerData(ticket, true, progress, activity);
    }

    /**
     * eventCode and edition are the ones passed to performLogin.
     */
    private void saveLoginSharedPreferencesAndConfiguration(WSSession response, String eventCode, String edition) {
        // Set first so the scanner is already in DataSingleton when GetScannerDataFromTicket reads
        // it.
        DataSingleton.setScanner(response.scanner.toScanner());

        Timber.v("SESSION TICKET received");

        SharedPreferences.Editor editor = prefs.edit();
        // Plain keys are written alongside per-user keys whose names MultiUserUtils derives from
        // the base key and prefs.
        editor.putString("pref_username", response.scanner.id);
        editor.putString("pref_name", response.scanner.scannername);
        editor.putString("pref_ticket", response.token);
        editor.putString("pref_role", response.scanner.role);

        editor.putString(MultiUserUtils.getPreferenceName("pref_username", prefs), response.scanner.id);
        DataSingleton.setUserId(response.scanner.id);
        DataSingleton.setName(response.scanner.scannername);

        editor.putString(MultiUserUtils.getPreferenceName("pref_eventcode", prefs), eventCode);
        editor.putString(MultiUserUtils.getPreferenceName("pref_event_edition", prefs), edition);
        // This first commit lands before the next key names are derived, so those names are
        // resolved against prefs that already hold the new username and event values.
        editor.commit();

        // The same editor is reused; this second batch writes the ticket and rewrites the username
        // under freshly derived keys.
        editor.putString(MultiUserUtils.getPreferenceName("pref_ticket", prefs), response.token);
        editor.putString(MultiUserUtils.getPreferenceName("pref_username", prefs), response.scanner.id);
        editor.commit();

        DataSingleton.setTicket(response.token);
        DataSingleton.setRole(response.scanner.role);

        // Without a background token, no session row is touched.
        if (!TextUtils.isEmpty(response.backgroundToken)) {
            LeadRetrievalController controller = LeadRetrievalController.getInstance(context);

            // Uses the user id set a few lines above; the event id is whatever DataSingleton
            // already holds.
            TempSession session = new TempSession(DataSingleton.getUserId(), response.backgroundToken, DataSingleton.getEventId());
            // One background session per user and event: an existing row is updated, otherwise a
            // new one is inserted.
            TempSession sessionSaved = controller.getDbManager().findBackgroundSession(DataSingleton.getUserId(), DataSingleton.getEventId());
            if (sessionSaved!=null) {
                controller.getDbManager().updateBackgroundSession(session);
            } else {
                controller.getDbManager().insertBackgroundSession(session);
            }
        }
    }
}
