/*
 * Completes a successful visit registration for a scanned contact. manageResponse first stores the
 * returned visit id on the contact and saves the contact to the local database, then branches on
 * the fast-scan preference. Fast scan shows a toast, raises a success alert and may open the GDPR
 * form. Otherwise it opens the contact detail screen or broadcasts the updated contact within the
 * app. The contact, dialog and activity are fixed at construction.
 */
package com.gardevan.leadretrieval.managers;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

import com.valrivia.leadretrieval.R;
import com.gardevan.leadretrieval.controller.LeadRetrievalController;
import com.gardevan.leadretrieval.model.Gdpr;
import com.gardevan.leadretrieval.model.ScanMode;
import com.gardevan.leadretrieval.model.contact.Contact;
import com.gardevan.leadretrieval.objects.wsresponses.data.WSVisit;
import com.gardevan.leadretrieval.singleton.DataSingleton;
import com.gardevan.leadretrieval.utils.AlertsUtils;
import com.gardevan.leadretrieval.view.activity.GdprFormActivity;
import com.gardevan.leadretrieval.view.activity.ScanContactNFCActivity;
import com.gardevan.leadretrieval.view.activity.ShortContactDetailActivity;
import com.google.gson.Gson;

public class VisitManager extends BaseManager {

    private Activity activity;
    LeadRetrievalController lrc;
    /**
     * Read once in the constructor from the FAST_SCAN preference, so a setting changed later is
     * not seen by an existing instance.
     */
    private boolean fastScan = false;

    Contact contact;
    /**
     * When false, the non-fast path sends a CONTACT_UPDATED broadcast instead of starting
     * ShortContactDetailActivity.
     */
    private boolean shouldOpenContactScreen = true;

    public VisitManager(Context ctx, Contact contact, ProgressDialog progress, Activity activity, boolean shouldOpenContactScreen) {
        super(ctx);
        this.progress = progress;
        this.activity = activity;
        this.contact = contact;
        this.shouldOpenContactScreen = shouldOpenContactScreen;
        prefs = context.getSharedPreferences("com.gardevan.leadretireval_preferences", Context.MODE_PRIVATE);
        fastScan = prefs.getBoolean("FAST_SCAN", false);
    }

    public void manageResponse(WSVisit response) {
        // Runs first, so the contact already carries the visit id, scanner id and event id when it
        // is serialized to JSON or handed to the GDPR form.
        saveContact(String.valueOf(response.id));
        if (fastScan) {
            Toast.makeText(context, R.string.scan_correctly, Toast.LENGTH_SHORT).show();
            AlertsUtils.alertOnLevel(AlertsUtils.ALERT_LEVEL.succsess, activity);
            // The local contact id is passed as 0 here; the form receives the contact's own id,
            // visit id and email.
            checkGdprConfigForLaunchForm(contact.getId(), 0, contact.getVisitId(), contact.getEmail());
            if (context instanceof ScanContactNFCActivity) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        activity.finish();
                    }
                }, 1000);
            }
        } else {
            if (activity instanceof ScanContactNFCActivity) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        activity.finish();
                    }
                }, 1000);
            }
            if (shouldOpenContactScreen) {
                Intent detailIntent = new Intent(context, ShortContactDetailActivity.class);
                // Lets startActivity work even when context is not an Activity, which Android
                // refuses to do without this flag.
                detailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                detailIntent.putExtra("CONTACT", new Gson().toJson(contact));
                detailIntent.putExtra("CONTACT_SYNC", true);
                detailIntent.putExtra("parent", "MainMenuActivity");
                context.startActivity(detailIntent);
            } else {
                Intent intent = new Intent();
                intent.setAction("com.fira.leadretrieval.CONTACT_UPDATED");
                // Limits delivery to receivers in this app's own package.
                intent.setPackage(context.getPackageName());
                intent.putExtra("CONTACT", new Gson().toJson(contact));
                context.sendBroadcast(intent);
            }
            Toast.makeText(context, R.string.scan_correctly, Toast.LENGTH_SHORT).show();
            if (context instanceof ScanContactNFCActivity) {
                activity.finish();
            }
        }
    }

    private void saveContact(String visitId) {
        contact.setVisitId(visitId);
        String scannerId = DataSingleton.getUserId();
        String eventId = DataSingleton.getEventId();
        contact.setScannerid(scannerId);
        contact.setEventId(eventId);
        lrc = LeadRetrievalController.getInstance(context);
        // The lookup key is contact id, scanner and event, so the same contact scanned by another
        // scanner or at another event gets its own row. An existing row goes through
        // updateContactVisitId instead of insertContact.
        if (lrc.getDbManager().findContact(contact.getId(), scannerId, eventId) == null) {
            lrc.getDbManager().insertContact(contact, scannerId, eventId);
        } else {
            lrc.getDbManager().updateContactVisitId(contact, scannerId, eventId);
        }
    }

    private void checkGdprConfigForLaunchForm(String contactId, long contactLocalId, String visitId, String email) {
        Gdpr gdprData = DataSingleton.getGdpr();
        // Every condition must hold; isEnabledForFastScan already includes enabled. If the
        // scan-mode preference is missing, fromName("") returns null, which is not MEETING, so the
        // form still opens.
        if (gdprData != null
                && gdprData.isEnabled()
                &&  fastScan
                && gdprData.isEnabledForFastScan()
                && ScanMode.fromName(prefs.getString("prefs:scan_mode", "")) != ScanMode.MEETING) {
            Intent gdprIntent = GdprFormActivity.buildIntent(activity, contactId, contactLocalId, visitId, email);
            activity.startActivity(gdprIntent);
        }
    }
}
