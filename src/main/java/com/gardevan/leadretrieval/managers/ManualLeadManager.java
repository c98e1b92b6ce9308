/*
 * Creates a lead by hand from typed contact fields. sendManualLead turns missing fields into empty
 * strings, builds a Contact with a generated id locator and posts it through ManualLeadWrapper. On
 * a response, manageResponse stores the contact locally with the returned visit and attendee ids,
 * confirms the save and finishes the activity. Unless fast scan is on, it then opens the short
 * contact detail screen. The contact field carries data from the request to the response handling,
 * so a second call before a response arrives replaces it.
 */
package com.gardevan.leadretrieval.managers;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.valrivia.leadretrieval.R;
import com.gardevan.leadretrieval.api.ApiListener;
import com.gardevan.leadretrieval.controller.LeadRetrievalController;
import com.gardevan.leadretrieval.helpers.Utils;
import com.gardevan.leadretrieval.model.contact.Contact;
import com.gardevan.leadretrieval.objects.wsresponses.data.WSVisit;
import com.gardevan.leadretrieval.singleton.DataSingleton;
import com.gardevan.leadretrieval.utils.AlertsUtils;
import com.gardevan.leadretrieval.view.activity.ShortContactDetailActivity;
import com.gardevan.leadretrieval.wrappers.ManualLeadWrapper;
import com.google.gson.Gson;

import java.util.Date;

public class ManualLeadManager extends BaseManager {

    private String ticket = null;
    /**
     * Built in sendManualLead, completed in saveContact, and read again when the response arrives.
     */
    Contact contact;
    LeadRetrievalController lrc;
    private Activity activity = null;

    public ManualLeadManager(Context c) {
        super(c);
    }

    public void sendManualLead(String ticket, String name, String surname, String email, String phone, String company,
            String observations, ProgressDialog d, Activity a) {

        this.ticket = ticket;
        this.progress = d;
        this.activity = a;

        // Null inputs become empty strings, so neither the Contact nor the request carries nulls.
        if (name == null) {
            name = "";
        }
        if (surname == null) {
            surname = "";
        }
        if (phone == null) {
            phone = "";
        }
        if (company == null) {
            company = "";
        }
        if (email == null) {
            email = "";
        }

        // Add POJO properties
        contact = new Contact();
        contact.setName(name);
        contact.setSurname(surname);
        contact.setEmail(email);
        contact.setPhonenumber(phone);
        contact.setCompany(company);


        // Seconds since the epoch, used to make the locator differ for each submission.
        Long tsLong = new Date().getTime() / 1000;

        // Example: a stored locator abc, time 1000 and observations call back give
        // Manual_Lead:abc_1000_call back. Without a stored locator the result starts
        // Manual_Lead:_1000.
        String idLocator = "Manual_Lead:" + (DataSingleton.getIdLocator() != null ? DataSingleton.getIdLocator() : "") + ("_" + tsLong.toString());
        // Observations are not sent separately; they travel only inside the locator.
        idLocator += (!TextUtils.isEmpty(observations)) ? "_" + observations : "";
        contact.setIdLocator(idLocator);
        try {
            showProgress(true, context.getString(R.string.saving_lead));
            // The normalised values are sent, not the original arguments.
            ManualLeadWrapper.manualLead(ticket, name, surname, email, phone, company, idLocator, new ApiListener<WSVisit>() {
                @Override
                public void onResponse(WSVisit object) {
                    showProgress(false, null);
                    manageResponse(object);
                }

                @Override
                public void onFailed(String message, int responseCode) {
                    showProgress(false, null);
                    Utils.alert(context, context.getString(R.string.cant_save_manual_lead) + ": " + message);
                }
            });
        } catch (Exception e) {
            // Only synchronous failures reach this catch; server failures arrive through onFailed
            // above.
            Utils.alert(context, context.getString(R.string.cant_save_manual_lead) + ": " + e.getMessage());
        }

    }

    private void manageResponse(WSVisit wresponse) {

        // A null response counts as a failed save.
        if (wresponse == null) {
            Utils.alert(context, context.getString(R.string.cant_save_manual_lead));
        } else {

            // Stored before the intent below serialises the contact, so the JSON includes the
            // visit, attendee, scanner and event ids.
            saveContact(String.valueOf(wresponse.id),String.valueOf(wresponse.attendee.id));
            Utils.alert(context, R.string.manual_lead_saved);
            activity.finish();

            // FAST_SCAN is off unless set in prefs. When it is on, only an alert is raised and no
            // detail screen opens.
            if (prefs.getBoolean("FAST_SCAN", false)) {
                //Fast Scan
                AlertsUtils.alertOnLevel(AlertsUtils.ALERT_LEVEL.warning, activity);
            } else {
                Intent intent = new Intent(context, ShortContactDetailActivity.class);
                // Needed because context may not be an activity, and the activity has just been
                // finished.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("CONTACT", new Gson().toJson(contact));
                intent.putExtra("CONTACT_SYNC", true);
                intent.putExtra("parent", "LoginActivity");
                context.startActivity(intent);
            }
        }
    }

    private void saveContact(String visitId, String attendeeId) {

        contact.setVisitId(visitId);
        contact.setId(attendeeId);

        // Taken from the current session, not from the server response.
        String scannerId = DataSingleton.getUserId();
        String eventId = DataSingleton.getEventId();

        contact.setScannerid(scannerId);
        contact.setEventId(eventId);

        Contact contactSaved = null;

        lrc = LeadRetrievalController.getInstance(context);

        // Looks up the contact by attendee id, scanner and event. An existing contact only gets
        // its visit id updated; otherwise the full contact is inserted.
        contactSaved = lrc.getDbManager().findContact(contact.getId(), scannerId, eventId);

        if (contactSaved == null) {
            lrc.getDbManager().insertContact(contact, scannerId, eventId);
        } else {
            lrc.getDbManager().updateContactVisitId(contact, scannerId, eventId);
        }
    }
}
