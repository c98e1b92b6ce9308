/*
 * Shows a contact's survey history and lets the user start or change the survey for that contact.
 * onCreateView reads the contact from the host activity's intent extras and sets up the new-survey
 * and change-survey buttons from the downloaded survey list. It then asks the API for the visits
 * recorded for the contact. When the response arrives, each visit becomes a tappable row in a full
 * list, and visits made by the current scanner also get a row in a personal list; a toggle button
 * swaps which list is shown. Each of the three click handlers that leave this screen starts a
 * survey activity with the contact's identifiers and then finishes the host activity.
 */
package com.gardevan.leadretrieval.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.valrivia.leadretrieval.R;
import com.gardevan.leadretrieval.api.ApiListener;
import com.gardevan.leadretrieval.api.LeadRetrievalApi;
import com.gardevan.leadretrieval.api.WeakCallback;
import com.gardevan.leadretrieval.model.Survey;
import com.gardevan.leadretrieval.model.Visit;
import com.gardevan.leadretrieval.model.contact.Contact;
import com.gardevan.leadretrieval.objects.wsresponses.data.WSVisitSurveyAttendeeResponse;
import com.gardevan.leadretrieval.singleton.DataSingleton;
import com.gardevan.leadretrieval.utils.MultiUserUtils;
import com.gardevan.leadretrieval.view.activity.SurveyDetailActivity;
import com.gardevan.leadretrieval.view.activity.SurveyListActivity;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.net.URLEncoder;
import java.util.List;

public class ContactQualificationFragment extends Fragment {

    private ScrollView scroll=null;
    private LinearLayout layQualification;
    private LinearLayout layPersonalQualification =null;
    private Button bttnMoreCompany=null;
    private ImageView bttnNewSurvey=null;
    private Button bttnChangeSurvey=null;
    private TextView txtNewSurvey= null;
    private LinearLayout lineGrey= null;
    private LinearLayout lineGreyPersonal= null;
    private LinearLayout layEntry= null;
    private LinearLayout layEntryPersonal= null;
    private TextView txtEntry= null;
    private ImageView imgEntry= null;
    /**
     * Fallback identifiers read from the extras; the code uses them only when c is null, that is,
     * when the contact JSON was missing or could not be parsed.
     */
    private String contactId= null;
    private String idLocator=null;
    private TextView txtMessage;
    /**
     * Set once in onCreateView and read later by the new-survey click handler and by updateSurvey.
     */
    private boolean surveysAvailable=false;
    /**
     * Controls whether the selected-survey layout is shown; it stays true unless the caller passes
     * CONTACT_SYNC as false.
     */
    boolean sync = false;

    /**
     * Parsed contact, or null when no CONTACT extra was given or both parse attempts failed. Every
     * place that sends identifiers checks it first and otherwise falls back to contactId and
     * idLocator.
     */
    private Contact c = null;

    private SharedPreferences prefs=null;

    public ContactQualificationFragment(){}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context=getActivity().getApplicationContext();
        // prefs must be assigned before updateSurvey and fetchAttendeeSurveys run, because both
        // read per-user keys through it.
        prefs = context.getSharedPreferences("com.gardevan.leadretireval_preferences", Context.MODE_PRIVATE);

        Bundle extras=getActivity().getIntent().getExtras();
        if (extras!=null) {
            Gson gson = new GsonBuilder().create();
            String jsonContact = extras.getString("CONTACT");
            sync = extras.getBoolean("CONTACT_SYNC", true);
            if (!TextUtils.isEmpty(jsonContact)) {
                try {
                    // First attempt: the extra is treated as plain contact JSON.
                    c = gson.fromJson(jsonContact, Contact.class);
                } catch (Exception ex) {
                    try {
                        // Second attempt for JSON that arrives escaped and quoted: every backslash
                        // is removed and then the outer characters are dropped, so
                        // "{\"id\":\"5\"}" becomes {"id":"5"}. Any failure here, including a
                        // string shorter than two characters, is swallowed and c stays null.
                        String jsonContactFixThis = jsonContact.replaceAll("[\\\\]", "");
                        // remove the " at the beginning and end of the string
                        jsonContactFixThis = jsonContactFixThis.substring(1, jsonContactFixThis.length() - 1);
                        c = new Gson().fromJson(jsonContactFixThis, Contact.class);
                    } catch (Throwable ex2) {
                        // ignorar de momento error
                    }
                }
            }
            // These are read even when the contact was parsed, so they are still available as the
            // fallback.
            contactId = extras.getString("CONTACT_ID");
            idLocator = extras.getString("CONTACT_ID_LOCATOR");
        }

        View view=inflater.inflate(R.layout.fragment_contactdetails_qualification, container, false);

        //We obtain parent scroll
        scroll=(ScrollView)view.findViewById(R.id.scroll_contactdetail_qualification);

        //We obtain qualification's container
        layQualification=(LinearLayout)view.findViewById(R.id.lay_fragment_contactDetail_qualification);
        // Both lists start hidden; manageAttendSurveysResponse reveals the full list only after at
        // least one visit arrives.
        layQualification.setVisibility(View.GONE);

        //We obtain qualification personal container
        layPersonalQualification =(LinearLayout)view.findViewById(R.id.lay_fragment_contactDetail_personal_qualification);
        layPersonalQualification.setVisibility(View.GONE);


        // The selected-survey row is hidden only when the caller marked the contact as not synced.
        if (!sync) {
            LinearLayout layoutSelectedSurvey = (LinearLayout) view.findViewById(R.id.layoutSelectedSurvey);
            layoutSelectedSurvey.setVisibility(View.GONE);
        } else {
            LinearLayout layoutSelectedSurvey = (LinearLayout) view.findViewById(R.id.layoutSelectedSurvey);
            layoutSelectedSurvey.setVisibility(View.VISIBLE);
        }


        // hasSurveys and surveysAvailable end up with the same value. Both are true only when the downloaded
        // survey list is non-null and non-empty.
        boolean hasSurveys = false;
        if (DataSingleton.getSurveys() != null && !DataSingleton.getSurveys().isEmpty()) {
            hasSurveys = true;
        }

        if (hasSurveys && DataSingleton.getSurveys().size() > 0) {
            surveysAvailable = true;
        }

        //We obtain survey's text view
        txtNewSurvey =(TextView)view.findViewById(R.id.txt_new_survey);

        //We obtain new survey's button
        bttnNewSurvey =(ImageView) view.findViewById(R.id.bttn_new_survey);

        //We obtain change survey's button
        bttnChangeSurvey =(Button)view.findViewById(R.id.bttn_change_survey);



        // Without downloaded surveys, no click listeners are attached, both survey buttons are
        // hidden, and the text shows the no-download message.
        if (hasSurveys) {
            //Listener for new survey button
            bttnNewSurvey.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    if(surveysAvailable){
                        Intent intent = new Intent(getActivity(), SurveyDetailActivity.class);

                        // A parsed contact sends its own id, locator and visit id. Without one,
                        // only the two ids from the extras are sent, and no visit id.
                        if(c!=null){
                            intent.putExtra("contactId", c.getId());
                            intent.putExtra("contactIdLocator", c.getIdLocator());
                            intent.putExtra("contactVisitId", c.getVisitId());
                        }
                        else{
                            intent.putExtra("contactId",contactId);
                            intent.putExtra("contactIdLocator",idLocator);
                        }

                        intent.putExtra("editable", true);

                        startActivity(intent);
                        // Finishing the host activity after the launch also tears down this
                        // fragment.
                        getActivity().finish();
                    }
                    else{
                        bttnNewSurvey.setEnabled(true);
                        Toast.makeText(getActivity(), R.string.survey_there_are_not, Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // Puts the stored survey's name into the text now; onStart repeats this each time the
            // fragment becomes visible.
            updateSurvey();

            //Listener for change survey button
            bttnChangeSurvey.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    //Change de activity to SurveyListActivity(survey's list)
                    Intent intent = new Intent(getActivity(), SurveyListActivity.class);



                    // Unlike the new-survey handler, this one adds the editable flag only when the
                    // contact was parsed.
                    if(c!=null){
                        intent.putExtra("contactId", c.getId());
                        intent.putExtra("contactIdLocator", c.getIdLocator());
                        intent.putExtra("editable", true);
                    }
                    else{
                        intent.putExtra("contactId",contactId);
                        intent.putExtra("contactIdLocator",idLocator);
                    }

                    startActivity(intent);
                    getActivity().finish();
                }
            });
        }
        else {
            // Styles the text as a bold two-line message that is cut with an ellipsis, because it
            // replaces the survey name.
            txtNewSurvey.setText(getResources().getString(R.string.contactDetail_quali_no_quali_download));
            txtNewSurvey.setTypeface(null, Typeface.BOLD);
            txtNewSurvey.setPadding(5, 5, 5, 5);
            txtNewSurvey.setGravity(Gravity.CENTER_VERTICAL);
            txtNewSurvey.setMaxLines(2);
            txtNewSurvey.setEllipsize(TextUtils.TruncateAt.END);
            bttnChangeSurvey.setVisibility(View.GONE);
            bttnNewSurvey.setVisibility(View.GONE);
        }

        // We obtain  more info button
        bttnMoreCompany =(Button)view.findViewById(R.id.bttn_contactdetail_qualif_morecompany);
        // The toggle stays hidden until a response with at least one visit makes a list visible.
        bttnMoreCompany.setVisibility(View.GONE);
        bttnMoreCompany.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps between the full list and the personal list and relabels the button to
                // match. If neither list is visible, a click does nothing. The scroll is queued
                // with post so it runs after this handler returns and the visibility change can
                // take effect.
                if(layQualification.getVisibility()==View.VISIBLE){
                    layQualification.setVisibility(View.GONE);
                    layPersonalQualification.setVisibility(View.VISIBLE);
                    bttnMoreCompany.setText(getResources().getString(R.string.fragment_contactDetail_quali_more));
                    scroll.post(new Runnable() {
                        public void run() {
                            scroll.fullScroll(View.FOCUS_DOWN);
                        }
                    });
                }
                else if(layPersonalQualification.getVisibility()==View.VISIBLE){
                    layPersonalQualification.setVisibility(View.GONE);
                    layQualification.setVisibility(View.VISIBLE);
                    bttnMoreCompany.setText(getResources().getString(R.string.fragment_contactDetail_quali_less));
                    scroll.post(new Runnable() {
                        public void run() {
                            scroll.fullScroll(View.FOCUS_DOWN);
                        }
                    });
                }
            }
        });
        txtMessage=(TextView)view.findViewById(R.id.txt_message_list);

        // The request is started last because its response handler uses txtMessage, both list
        // containers and the toggle button, and all of them are assigned above.
        fetchAttendeeSurveys();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onStart() {
        // txtNewSurvey is assigned after prefs in onCreateView, so a non-null value means prefs is
        // ready. When no surveys were downloaded and no survey id is stored, this call replaces
        // the no-download text with the no-surveys string.
        if(txtNewSurvey!=null){
            updateSurvey();
        }
        super.onStart();
    }

    /**
     * Looks up the stored survey id under the current user's key and shows that survey's name. If
     * the id is stored but is not in the downloaded list, the text is left as it was. If no id is
     * stored, the no-surveys text is shown only when surveysAvailable is false.
     */
    private void updateSurvey(){
        //Show the selected survey
        String surveyName=null;
        String idLastSurvey = prefs.getString(MultiUserUtils.getPreferenceName("pref_survey_id",prefs), null);
        if (!TextUtils.isEmpty(idLastSurvey))
        {
            surveyName = getSurveyName(idLastSurvey);
            if (!TextUtils.isEmpty(surveyName)) {
                txtNewSurvey.setText(surveyName);
            }
        }
        else if(surveysAvailable==false){
            txtNewSurvey.setText(getResources().getString(R.string.survey_there_are_not));
        }
    }

    /**
     * fetch the surveys made by an attendee
     */
    private void fetchAttendeeSurveys(){
        try {
            // The id is URL-encoded because it is sent in a request. Any exception while building
            // the request is caught below, so no request is made and the message view keeps its
            // layout text.
            String encodedContactId = URLEncoder.encode(c != null ? c.getId() : contactId, "utf-8");

            // The ticket comes from the current user's preferences and falls back to DataSingleton
            // when that value is empty.
            String ticket = prefs.getString(MultiUserUtils.getPreferenceName("pref_ticket",prefs), "");
            if (TextUtils.isEmpty(ticket)) ticket = DataSingleton.getTicket();

            // On success the raw responses are converted to visits. On failure null is passed,
            // which the handler turns into the error message.
            LeadRetrievalApi.getInstance().getVisitSurveysByAttendee(encodedContactId, ticket, new WeakCallback<>(new ApiListener<List<WSVisitSurveyAttendeeResponse>>() {

                @Override
                public void onResponse(List<WSVisitSurveyAttendeeResponse> response) {
                    manageAttendSurveysResponse(WSVisitSurveyAttendeeResponse.convertToVisits(response));
                }

                @Override
                public void onFailed(String message, int code) {
                    manageAttendSurveysResponse(null);
                }
            }, this));
        }
        catch (Exception e){e.printStackTrace();}
    }

    /**
     * shows the surveys made to the contact; the ones made by this scanner also go to the personal list
     * @param list visits of the contact, or null on error
     */
    private void manageAttendSurveysResponse(List<Visit> list){
        // For each visit, a grey separator and an entry row are added to the full list, separator
        // first. The personal list gets its own separator and row only when the visit's username
        // equals the current scanner's id; otherwise those inflated views are never attached. An
        // empty list shows the no-surveys-yet message, and null shows the error message. Any
        // exception is caught and printed.
        try {
            if(list!=null){
                LayoutInflater inflater = LayoutInflater.from(getContext());
                for(Visit visitData: list){
                    lineGrey =(LinearLayout)inflater.inflate(R.layout.line_contactdetail_title_grey, null, false);
                    lineGreyPersonal =(LinearLayout)inflater.inflate(R.layout.line_contactdetail_title_grey, null, false);
                    layQualification.addView(lineGrey);
                    //check if this survey was made by current user
                    if (visitData.getUsername().equals(DataSingleton.getScanner().getId())) {
                        layPersonalQualification.addView(lineGreyPersonal);
                    }

                    layEntry= (LinearLayout)inflater.inflate(R.layout.lay_contactdetail_entry, null, false);
                    layEntry.setId(R.id.lay_demographics_entry);
                    fillEntryRow(layEntry, visitData);


                    layEntryPersonal= (LinearLayout)inflater.inflate(R.layout.lay_contactdetail_entry, null, false);
                    //check if this survey was made by current user
                    if (visitData.getUsername().equals(DataSingleton.getScanner().getId())) {
                        layEntryPersonal.setId(R.id.lay_demographics_entry_personal);
                        fillEntryRow(layEntryPersonal, visitData);
                        layPersonalQualification.addView(layEntryPersonal);
                    }

                    layQualification.addView(layEntry);
                }
                // Only the full list is revealed here; the personal list stays hidden until the
                // toggle is pressed.
                if(list.size()>0){
                    txtMessage.setVisibility(View.GONE);
                    layQualification.setVisibility(View.VISIBLE);
                    bttnMoreCompany.setVisibility(View.VISIBLE);
                }else{
                    // no surveys made by this contact
                    txtMessage.setText(getResources().getString(R.string.contactDetail_quali_no_quali_ok));
                }
            }
            else{
                // an error occurs
                txtMessage.setText(getResources().getString(R.string.contactDetail_quali_no_quali_error));
            }
        }catch(Exception e){e.printStackTrace();}
    }

    /**
     * Writes "date - scanner" into the row, sets its icon, and makes the row open
     * SurveyDetailActivity in view mode. The visit's survey is passed as JSON, with its id, its
     * description and this class name as the parent. txtEntry and imgEntry are shared fields, so
     * after each call they point at the last row filled.
     */
    private void fillEntryRow(LinearLayout entry, Visit visitData) {
        txtEntry =(TextView)entry.findViewById(R.id.lbl_contactDetail_entry);
        txtEntry.setText(visitData.getDate()+" - "+visitData.getScanner());
        imgEntry =(ImageView)entry.findViewById(R.id.img_contactDetail_entry);
        imgEntry.setImageResource(R.drawable.ic_loc_white);
        // The id and description are captured now, so the visit must already carry a survey. If it
        // does not, the exception ends the caller's loop in its catch.
        final String surveyID = visitData.getSurvey().getSurveyID();
        final String surveyName = visitData.getSurvey().getDescription() ;

        entry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Gson gson = new GsonBuilder().create();
                String jsonSurvey = gson.toJson(visitData.getSurvey()).toString();

                Intent intent = new Intent(getActivity().getApplicationContext(), SurveyDetailActivity.class);

                intent.putExtra("SURVEY_VIEW", true);
                intent.putExtra("SURVEY_VISIT", jsonSurvey);
                intent.putExtra("parent", ContactQualificationFragment.class.getName());
                intent.putExtra("idSurvey", surveyID);
                intent.putExtra("surveyName", surveyName);


                if (c != null){
                    intent.putExtra("contactId", c.getId());
                    intent.putExtra("contactIdLocator", c.getIdLocator());
                    intent.putExtra("contactVisitId", c.getVisitId());
                }
                else{
                    intent.putExtra("contactId",contactId);
                    intent.putExtra("contactIdLocator",idLocator);
                }

               startActivity(intent);
                getActivity().finish();
            }
        });
    }

    /**
     * Scans the downloaded surveys in order and returns the description of the first one whose id
     * equals idSurvey. It returns null when there is no list or no match. Each survey's id must be
     * non-null, because equals is called on it.
     */
    private String getSurveyName(String idSurvey)
    {
        String name = null;
        List<Survey> surveys = DataSingleton.getSurveys();
        if (surveys != null) {
            for (int i = 0;i<surveys.size();i++){
                if (surveys.get(i).getId().equals(idSurvey)) {
                    name = surveys.get(i).getDescription();
                    break;
                }
            }
        }
        return name;
    }
}
