/*
 * Sends a completed survey for a contact and then returns to that contact's screen.
 * sendSurveyResult finds the matching survey definition, builds the request and posts it. The
 * reply and a failure both go to manageSurveySaveResponse, which always stores the survey locally;
 * it is marked synchronized only when the server answered and the insert worked. dataSaved then
 * loads the contact, from stored contacts or from a temporary contact's JSON. It either broadcasts
 * the outcome to the short contact detail or opens the full contact detail.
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
import com.gardevan.leadretrieval.controller.LeadRetrievalController;
import com.gardevan.leadretrieval.model.Event;
import com.gardevan.leadretrieval.model.Survey;
import com.gardevan.leadretrieval.model.SurveyVisit;
import com.gardevan.leadretrieval.model.TempContact;
import com.gardevan.leadretrieval.model.TempSurvey;
import com.gardevan.leadretrieval.model.contact.Contact;
import com.gardevan.leadretrieval.objects.wsresponses.data.WSSurveyVisit;
import com.gardevan.leadretrieval.singleton.DataSingleton;
import com.gardevan.leadretrieval.view.activity.ContactDetailActivity;
import com.gardevan.leadretrieval.view.activity.ShortContactDetailActivity;
import com.gardevan.leadretrieval.wrappers.SendSurveyResultWrapper;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Date;

import timber.log.Timber;

public class SurveyManager extends BaseManager {

    public SurveyManager(Context context) {
        super(context);
    }

    /**
     * Visit time in whole seconds, set when the send starts.
     */
    private long timeVisit = -1;
    private String from;
    private Activity activity;
    private String defaultLanguage = null;

    LeadRetrievalController lrc = null;

    /**
     * Shows progress and posts the result. A survey id that is not among DataSingleton's surveys,
     * or an exception before sending, only shows a save-error toast, and nothing is stored.
     */
    public void sendSurveyResult(String ticket, final String contactId, final String contactIdLocator, String sessionVisitId, final Activity activity, final SurveyVisit survey, final String from, final ProgressDialog progress){

        this.activity = activity;

        this.from = from;
        this.progress = progress;

        showProgress(true, context.getResources().getString(R.string.saving_survey));

        try{
            // Dividing milliseconds by 1000 keeps whole seconds; for example, 12345 ms becomes 12.
            timeVisit = (new Date()).getTime() / 1000;

            Timber.v("SESSION VISIT ID %s", sessionVisitId);

            // Uses the event's language, falling back to "en" when there is no event or its
            // language is empty.
            Event eventSelected = DataSingleton.getEventSelected();
            if(eventSelected != null){
                defaultLanguage = eventSelected.getLanguage();
            }
            if(TextUtils.isEmpty(defaultLanguage)){
                defaultLanguage = "en";
            }

            Survey surveyRef = null;
            // The loop does not stop at the first match, so with repeated ids the last matching
            // survey is used.
            for(Survey sur : DataSingleton.getSurveys()){
                if(sur.getId().equals(survey.getSurveyID())){
                    surveyRef = sur;
                }
            }

            if(surveyRef != null){
                final WSSurveyVisit wsSurvey = WSSurveyVisit.createFromSurveyVisit(survey, surveyRef);
                wsSurvey.setVisitId(sessionVisitId);

                SendSurveyResultWrapper.sendResult(ticket, wsSurvey, new ApiListener<WSSurveyVisit>() {
                    @Override
                    public void onResponse(WSSurveyVisit response) {
                        showProgress(false, null);
                        // Both callbacks pass the request object so it can be stored locally even
                        // without a reply.
                        manageSurveySaveResponse(response, contactIdLocator, contactId, timeVisit, defaultLanguage, from, true, wsSurvey);
                    }

                    @Override
                    public void onFailed(String message, int code) {
                        showProgress(false, null);
                        manageSurveySaveResponse(null, contactIdLocator, contactId, timeVisit, defaultLanguage, from, false, wsSurvey);
                    }
                });
            }else{

                showProgress(false, null);
                Toast.makeText(context, R.string.survey_saveError, Toast.LENGTH_SHORT).show();
            }
        }catch(Exception e){
            showProgress(false, null);
            Toast.makeText(context, R.string.survey_saveError, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * With a reply, the survey is inserted as built, its sync flag taken from isOnline, and
     * dataSaved gets true. With no reply, or when that insert throws, it is inserted again with
     * sync false and dataSaved gets false. Errors from that second insert are ignored, so
     * navigation still happens.
     */
    private void manageSurveySaveResponse(WSSurveyVisit response, String contactIdLocator, String contactId, long timeVisit, String defaultLanguage, String from, boolean isOnline, WSSurveyVisit wsSurvey){
        boolean dataInserted = false;

        // The key is the locator when present, with type "E", or else the contact id, with type
        // "U". The time is stored as text, for example "12".
        TempSurvey localSurvey = new TempSurvey(!TextUtils.isEmpty(contactIdLocator) ? contactIdLocator : contactId, DataSingleton.getUserId(), DataSingleton.getEventId(), defaultLanguage, new Gson().toJson(wsSurvey), ""+timeVisit, !TextUtils.isEmpty(contactIdLocator) ? "E" : "U", isOnline);

        lrc = LeadRetrievalController.getInstance(activity);
        try {

            if(response != null){

                try{
                    lrc.getDbManager().insertSurvey(localSurvey);
                    dataInserted = true;
                }catch(Exception e){

                }

                // A failed insert leaves the navigation to the pending block below.
                if (dataInserted) {
                    dataSaved(contactId, contactIdLocator, dataInserted, from);
                }

            }else{
                Toast.makeText(context, R.string.survey_saveError, Toast.LENGTH_SHORT).show();
            }

        } catch (Exception ex) {

            Toast.makeText(context, R.string.survey_saveError, Toast.LENGTH_SHORT).show();
        }

        // Not stored as synchronized: keep it locally as pending
        if (dataInserted == false) {
            try{
                localSurvey.setSync(false);
                lrc.getDbManager().insertSurvey(localSurvey);
            }catch(Exception e){

            }

            dataSaved(contactId, contactIdLocator, dataInserted, from);
        }
    }

    /**
     * Looks for a stored contact by id, then falls back to the temporary contact stored for the
     * locator and parses its JSON.
     */
    private void dataSaved(String contactId, String contactIdLocator, Boolean dataInserted, String from){

        Contact contactRef = lrc.getDbManager().findContact(contactId, DataSingleton.getUserId(), DataSingleton.getEventId());

        if(contactRef == null){
            TempContact tmpRef  = lrc.getDbManager().findTempContact(contactIdLocator, DataSingleton.getUserId(), DataSingleton.getEventId());
            Gson gson = new GsonBuilder().create();

            String contactRefString = (tmpRef.getData() != null) ? tmpRef.getData(): null;
            if(!TextUtils.isEmpty(contactRefString)){

                try{
                    contactRef = gson.fromJson(contactRefString, Contact.class);
                }catch(Exception e){

                    // Second attempt for JSON stored as a quoted, escaped string. All backslashes
                    // are removed and the first and last characters dropped, so "{\"a\":1}" with
                    // its outer quotes becomes {"a":1} and is parsed again. Any error here leaves
                    // contactRef null.
                    try{
                        String contactRefString2 = contactRefString.replaceAll("[\\\\]", "");

                        contactRefString2 = contactRefString2.substring(1, contactRefString2.length() - 1);
                        Gson gson2 = new Gson();
                        contactRef = gson2.fromJson(contactRefString2, Contact.class);

                    }catch(Throwable ex){

                    }
                }

            }
        }

        // When the caller is the short contact detail, that screen learns the outcome by broadcast
        // and this activity closes. A synchronized result with a known contact also carries the
        // contact as JSON.
        if(from != null && from.equals(ShortContactDetailActivity.class.toString())){



            Intent broadcast = new Intent();
            broadcast.setAction("com.fira.leadretrieval.OPERATION_FINISHED");

            if(dataInserted && contactRef != null){

                broadcast.putExtra("OPERATION", "surveyDone");
                broadcast.putExtra("CONTACT_SYNC", true);

                broadcast.putExtra("CONTACT", new Gson().toJson(contactRef));

            }else{
                broadcast.putExtra("CONTACT_SYNC", false);
                broadcast.putExtra("OPERATION", "SurveyDoneOffline");
            }

            activity.sendBroadcast(broadcast);


            activity.finish();
        }else{


            // Otherwise the full contact detail opens. It gets the contact's JSON when one was
            // found, or else only the locator or id with an offline flag.
            if(contactRef != null){

                Intent intent = new Intent(context, ContactDetailActivity.class);
                intent.putExtra("CONTACT", new Gson().toJson(contactRef));

                //If it is synchronized
                if (dataInserted) {
                    intent.putExtra("CONTACT_SYNC", true);
                } else {
                    intent.putExtra("CONTACT_SYNC", false);
                    intent.putExtra("SurveyDoneOffline", true);
                }

                // The locator takes precedence over the id, the same choice used for the stored
                // survey's key.
                if(!TextUtils.isEmpty(contactIdLocator)){
                    intent.putExtra("CONTACT_ID_LOCATOR", contactIdLocator);
                }else{
                    intent.putExtra("CONTACT_ID", contactId);
                }


                intent.putExtra("surveyDone", true);
                intent.putExtra("parent", "ContactListActivity");
                activity.startActivity(intent);
                activity.finish();
            }else{

                Intent intent = new Intent(context, ContactDetailActivity.class);

                if(!TextUtils.isEmpty(contactIdLocator)){
                    intent.putExtra("CONTACT_ID_LOCATOR", contactIdLocator);
                }else{
                    intent.putExtra("CONTACT_ID", contactId);
                }

                intent.putExtra("SurveyDoneOffline", true);
                intent.putExtra("surveyDone", true);
                intent.putExtra("CONTACT_SYNC", false);
                intent.putExtra("parent", "SurveyListActivity");
                activity.startActivity(intent);
                activity.finish();
            }

        }

    }
}
