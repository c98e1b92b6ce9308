/*
 * Starts a visit for a scanned attendee and routes the user afterwards. The four-argument entry
 * picks one of three routes: manual lead entry for an attendee of another event, an early preview
 * of the short contact detail, or a plain visit. Both of the last two routes post the visit
 * through the four-argument overload. A reply goes to VisitManager and an error goes to
 * manageVisitError. When a visit cannot be synchronized, onContactCannotSync reuses a stored
 * contact or stores a temporary one, then opens the short detail or, in fast scan, sounds a
 * warning. The fields scannedContact, synchronizedContact, previewingContact and fastScan carry
 * state between these steps, so a new scan on the same instance overwrites them.
 */
package com.gardevan.leadretrieval.managers;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.valrivia.leadretrieval.R;
import com.gardevan.leadretrieval.api.ApiListener;
import com.gardevan.leadretrieval.api.ConstantsAPI;
import com.gardevan.leadretrieval.api.requests.VisitRequest;
import com.gardevan.leadretrieval.controller.LeadRetrievalController;
import com.gardevan.leadretrieval.model.TempContact;
import com.gardevan.leadretrieval.model.contact.Contact;
import com.gardevan.leadretrieval.objects.wsresponses.data.WSVisit;
import com.gardevan.leadretrieval.singleton.DataSingleton;
import com.gardevan.leadretrieval.utils.AlertsUtils;
import com.gardevan.leadretrieval.utils.ConnectionUtils;
import com.gardevan.leadretrieval.view.activity.NewManualLeadActivity;
import com.gardevan.leadretrieval.view.activity.ScanContactNFCActivity;
import com.gardevan.leadretrieval.view.activity.ShortContactDetailActivity;
import com.gardevan.leadretrieval.wrappers.VisitWrapper;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class ProfileManager extends BaseManager{

    public ProfileManager(Context context) {
        super(context);
    }



    /**
     * Contact already stored locally for the scanned locator. It is reset at the start of each
     * scan and filled only by onContactCannotSync.
     */
    private Contact synchronizedContact = null;

    /**
     * Contact read from the scan, kept so it can be serialized into the temporary contact and into
     * the detail screen's intent.
     */
    private Contact scannedContact = null;


    Activity activity;
    String ticket;

    /**
     * Copy of the FAST_SCAN preference, read when a visit starts. When true, outcomes are
     * signalled with alerts instead of navigation.
     */
    private boolean fastScan = false;

    /**
     * True when the short contact detail was opened before the visit finished. It suppresses the
     * progress dialog and stops the same screen from opening a second time.
     */
    private boolean previewingContact = false;

    /**
     * A contact with a locator, outside a QR/barcode event, whose non-empty event code differs
     * from the selected event's, goes to manual lead entry and no visit is sent. Otherwise, when
     * fast scan is off, GDPR advanced scan is off and no survey is mandatory, the detail screen
     * opens at once and the visit runs in the background. In every other case the visit runs
     * behind a progress dialog.
     */
    public void getUserProfileByIdLocator(final String ticket, final VisitRequest visitRequest, final ProgressDialog progress, final Activity activity, Contact scannedContact){

        this.scannedContact = scannedContact;
        this.activity = activity;
        // Cleared here so the early preview below shows the scanned contact rather than one left
        // from an earlier scan.
        synchronizedContact = null;


        if( scannedContact != null && scannedContact.getIdLocator() != null && !DataSingleton.getEventSelected().isQRBarcodeEvent() && !TextUtils.isEmpty(scannedContact.getEventCode()) && !scannedContact.getEventCode().equals(DataSingleton.getEventCode())){
            redirectToManualLead(scannedContact);
        }else if( scannedContact != null && scannedContact.getIdLocator() != null && !DataSingleton.getEventSelected().isQRBarcodeEvent() && !prefs.getBoolean("FAST_SCAN", false) && (DataSingleton.getGdpr() == null || !DataSingleton.getGdpr().isEnabledForAdvancedScan()) && (DataSingleton.getWorkgroup() == null || !DataSingleton.getWorkgroup().surveyIsMandatory())){

            previewingContact = true;

            // Because synchronizedContact is null here, the intent carries CONTACT_SYNC false and
            // the scanned contact as JSON.
            redirectToShortContactDetail(visitRequest.getIdLocator(), null);


            getUserProfileByIdLocator( ticket, visitRequest,  progress,  activity);

        }else{

            previewingContact = false;

            getUserProfileByIdLocator( ticket, visitRequest,  progress,  activity);

        }





    }

    /**
     * When online, posts the visit and leaves the outcome to the callbacks. When offline, it goes
     * straight to the unsynchronized path. An exception while starting shows an error toast and
     * hides the progress dialog.
     */
    public void getUserProfileByIdLocator(final String ticket, final VisitRequest visitRequest, final ProgressDialog progress, final Activity activity){

        try{
            this.ticket = ticket;
            this.activity = activity;
            this.progress = progress;

            prefs = context.getSharedPreferences("com.gardevan.leadretireval_preferences", Context.MODE_PRIVATE);


            fastScan = prefs.getBoolean("FAST_SCAN", false);

            if (!previewingContact) {
                showProgress(true, context.getString(R.string.userProfile_loading_message));
            }

            if( ConnectionUtils.isConnected(context)) {

                visitRequest.setVisitTime(System.currentTimeMillis());

                VisitWrapper.peformVisit(visitRequest, ticket, new ApiListener<WSVisit>() {
                    @Override
                    public void onResponse(WSVisit response) {
                        showProgress(false, null);
                        manageVisitResponse(response);
                    }

                    @Override
                    public void onFailed(String message, int code) {

                        showProgress(false, null);
                        manageVisitError(visitRequest, code);
                    }
                });

            }else{

                showProgress(false, null);

                // An offline scan is handled like a visit the server could not sync: it is stored
                // locally and shown from local data.
                onContactCannotSync(visitRequest, R.string.Contact_saved_but_not_synced_internet);
            }

        }catch(Exception e){
            Toast.makeText(context, R.string.ContactWS_error, Toast.LENGTH_SHORT).show();
            showProgress(false, null);
        }
    }

    /**
     * The last argument to VisitManager is false when a preview screen is already open.
     */
    private void manageVisitResponse(WSVisit visit){


        Contact newContact = visit.attendee.toContact();

        VisitManager visitManager = new VisitManager(context, newContact, progress, activity, !previewingContact);

        visitManager.manageResponse(visit);

    }

    /**
     * An unknown error only shows a toast, plus an error alert in fast scan, and nothing is
     * stored. An element-not-found error or any unlisted code falls back to local storage. An
     * invalid session logs the user out fully.
     */
    private void manageVisitError(VisitRequest visitRequest, int code){

        try{
            switch(code){

                case ConstantsAPI.ERROR_CODE_UNKNOWN_ERROR:
                    Toast.makeText(context, context.getResources().getString(R.string.scanContactNFC_user_not_retrieve), Toast.LENGTH_SHORT).show();
                    if (fastScan) {
                        AlertsUtils.alertOnLevel(AlertsUtils.ALERT_LEVEL.error, activity);
                    }


                    break;

                case ConstantsAPI.ERROR_CODE_ELEMENT_NOT_FOUND:

                    onContactCannotSync(visitRequest, R.string.scanContactNFC_user_not_found_temporaly);
                    break;

                case ConstantsAPI.ERROR_CODE_INVALID_SESSION: //invalid token

                    Toast.makeText(context, context.getResources().getString(R.string.scanContactNFC_invalid_session), Toast.LENGTH_SHORT).show();
                    if (fastScan) {
                        AlertsUtils.alertOnLevel(AlertsUtils.ALERT_LEVEL.error, activity);
                    }

                    LogoutManager.performFullLogout(activity);
                    break;

                default:

                    onContactCannotSync(visitRequest, R.string.scanContactNFC_user_not_found_temporaly);

            }

        }catch(Exception e){
            Toast.makeText(context, R.string.ContactWS_error, Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * A contact already stored for this locator, user and event is reused and later shown as
     * synchronized. Otherwise a temporary contact is inserted, holding the scanned contact's JSON
     * or an empty string, unless one exists for the same locator, and the given message is shown.
     */
    private void onContactCannotSync(VisitRequest visitRequest, int messageId){
        LeadRetrievalController lrc = LeadRetrievalController.getInstance(context);

        String idLocator = visitRequest.getIdLocator();

        if(idLocator != null ){

            synchronizedContact = lrc.getDbManager().findContactByIdLocator(idLocator, DataSingleton.getUserId(), DataSingleton.getEventId());
        }

        TempContact contactTmp = null;

        if(synchronizedContact == null){

            String contactData = "";

            if( scannedContact != null){
                Gson gson = new Gson();
                contactData = gson.toJson(scannedContact);
            }

            // A missing or empty locator stores nothing. contactTmp then stays null, so no
            // TMP_CONTACT_ID is passed on.
            if(!TextUtils.isEmpty(idLocator)){
                if(lrc.getDbManager().findTempContact(idLocator, DataSingleton.getUserId(), DataSingleton.getEventId()) == null){


                    contactTmp = new TempContact(0L, DataSingleton.getUserId(), idLocator, "E", DataSingleton.getEventId(),
                            contactData,visitRequest.getVisitType() == null ? null : String.valueOf(visitRequest.getVisitType()), visitRequest.getMeetingName());

                    lrc.getDbManager().insertTempContact(contactTmp);
                }
            }

            Toast.makeText(context, context.getResources().getString(messageId), Toast.LENGTH_SHORT).show();

        }

        // In preview mode the detail screen is already open, so only the non-preview, non-fast
        // path navigates from here.
        if (!fastScan) {
            if (!previewingContact) {
                redirectToShortContactDetail(idLocator, contactTmp);
            }


        } else {

            AlertsUtils.alertOnLevel(AlertsUtils.ALERT_LEVEL.warning, activity);

        }
    }


    /**
     * Opens the short contact detail with the stored contact (CONTACT_SYNC true), or with the
     * scanned one plus locator and temporary id (CONTACT_SYNC false). With neither contact there
     * is nothing to show, so it only toasts that the scan was incorrect.
     */
    private void redirectToShortContactDetail(String idLocator,TempContact tmpContact){

        Intent intent = new Intent(context, ShortContactDetailActivity.class);

        boolean scannedContactNotNull = false;

        if(synchronizedContact == null){

            intent.putExtra("CONTACT_SYNC", false);
            if(idLocator != null){
                intent.putExtra("CONTACT_ID_LOCATOR", idLocator);
            }

            if(tmpContact != null){
                intent.putExtra("TMP_CONTACT_ID", tmpContact.getId());
            }

            if( scannedContact != null){
                Gson gson = new GsonBuilder().create();
                String newProfileAsString = gson.toJson(scannedContact);
                intent.putExtra("CONTACT", newProfileAsString);
                scannedContactNotNull = true;
            }

        }else{

            intent.putExtra("CONTACT_SYNC", true);

            Gson gson = new Gson();
            String newProfileAsString = gson.toJson(synchronizedContact);
            intent.putExtra("CONTACT", newProfileAsString);
            scannedContactNotNull = true;

        }

        if(scannedContactNotNull){
            intent.putExtra("parent", "LoginActivity");
            // The manager starts activities through its own context, which need not be an
            // Activity, so the launch is given a task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

            // The scanning activity is closed only when it is the manager's own context.
            if(context instanceof ScanContactNFCActivity){
                activity.finish();
            }
        }else{
            Toast.makeText(context, R.string.scanContactNFC_incorrect, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends an attendee of another event to manual lead entry, prefilled from the scanned contact,
     * after a toast saying so.
     */
    private void redirectToManualLead(Contact scannedContact){

        boolean scannedContactNotNull = false;

        if( scannedContact != null){

            scannedContactNotNull = true;

        }

        if(scannedContactNotNull){

            Toast.makeText(context, R.string.scanContactNFC_attendee_other_event, Toast.LENGTH_SHORT).show();

            Intent intent = NewManualLeadActivity.buildIntent(context, scannedContact);

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

            if(context instanceof ScanContactNFCActivity){
                activity.finish();
            }
        }else{
            Toast.makeText(context, R.string.scanContactNFC_incorrect, Toast.LENGTH_SHORT).show();
        }
    }



}
