/*
 * Lets the user pick a survey from a spinner and either save it as the current survey or open it
 * for viewing, then sends the user to the next screen chosen from the intent extras.
 * createControls reads the saved survey id from shared preferences and the contactId,
 * contactIdLocator and FROM extras, fills the spinner from getSurveys and wires both buttons. The
 * spinner listener keeps idSurvey in step with the selection, and both button handlers read it.
 * getSurveys caches its list in available_surveys, so the workgroup filter runs once per activity
 * instance. When there are no surveys, the show button is hidden and the select button becomes a
 * close button.
 */
package com.gardevan.leadretrieval.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.valrivia.leadretrieval.R;
import com.gardevan.leadretrieval.controller.LeadRetrievalController;
import com.gardevan.leadretrieval.model.SpinnerData;
import com.gardevan.leadretrieval.model.Survey;
import com.gardevan.leadretrieval.model.TempContact;
import com.gardevan.leadretrieval.model.contact.Contact;
import com.gardevan.leadretrieval.singleton.DataSingleton;
import com.gardevan.leadretrieval.utils.MultiUserUtils;
import com.gardevan.leadretrieval.utils.analytics.GoogleAnalyticsHelper;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class SurveyListActivity extends LeadRetrievalActivity {

    private Spinner spinnerSurveys = null;
    private Button bttn_showSurvey;
    private Button bttn_selectSurvey;
    /**
     * Cleared once the saved survey id has been found among the spinner entries and preselected.
     */
    private boolean first = true;
    private String idSurvey;
    /**
     * Id of the saved survey when it matched a spinner entry, else null; the single-survey
     * auto-select path falls back to it while idSurvey is still empty.
     */
    private String tempIdSurvey = null;
    private String idContact = null;
    private String idLocator = null;
    /**
     * String form of the calling activity's class; when it equals
     * ShortContactDetailActivity.class.toString(), the screen runs a shortened flow with its own
     * routing and back behavior.
     */
    private String from = null;
    private SpinnerData[] surveyNames = null;
    /**
     * Lazily filled cache for getSurveys; null means the list has not been built yet.
     */
    List<Survey> available_surveys = null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setLayouts(R.layout.activity_surveylist, R.layout.actionbar_logo);
        setMenuConfig(R.menu.actionbar_logout);

        super.onCreate(savedInstanceState);
        this.createControls();
    }

    /**
     * With no workgroup, returns DataSingleton's survey list as is; with a workgroup, returns a
     * new list holding only surveys whose id equals the workgroup's survey id, e.g. surveys A, B,
     * C and workgroup survey B give [B]. The result is cached, so a workgroup change later in this
     * instance is not seen.
     */
    private List<Survey> getSurveys(){
        if(available_surveys==null) {
            if(DataSingleton.getWorkgroup()==null) {
                available_surveys = DataSingleton.getSurveys();
            }
            else{
                available_surveys=new ArrayList<>();
                for(Survey s:DataSingleton.getSurveys()){
                    if(s.getId().equals(DataSingleton.getWorkgroup().getSurveyId()))
                        available_surveys.add(s);
                }
            }
        }
        return available_surveys;
    }

    private void createControls() {

        spinnerSurveys = this.findViewById(R.id.spinner_surveys);

        bttn_showSurvey = findViewById(R.id.bttn_surveyList_showSurvey);
        bttn_selectSurvey = findViewById(R.id.bttn_surveyList_selectSurvey);

        Context context = this.getApplicationContext();
        final SharedPreferences prefs = context.getSharedPreferences("com.gardevan.leadretireval_preferences", Context.MODE_PRIVATE);
        // The key goes through MultiUserUtils.getPreferenceName, and the save in the select
        // handler builds it the same way, so the read and the write use the same key.
        String surveyId = prefs.getString(MultiUserUtils.getPreferenceName("pref_survey_id", prefs), null);
        idContact = getIntent().getStringExtra("contactId");
        idLocator = getIntent().getStringExtra("contactIdLocator");
        from = getIntent().getStringExtra("FROM");


        // True only for a non-null, non-empty survey list; it chooses between the selection screen
        // and the close-only screen.
        boolean surveysData = getSurveys()!= null && !getSurveys().isEmpty();
        if(surveysData){
            surveysData = getSurveys().size()>0;
        }

        if(surveysData) {
            this.surveyNames = this.getSurveyNames();
            // The adapter is attached only when there is at least one name to show.
            if(this.surveyNames!= null && surveyNames.length>0) {
                ArrayAdapter<SpinnerData> adapter = new ArrayAdapter<>(this, R.layout.spinner_layout, surveyNames);
                adapter.setDropDownViewResource(R.layout.spinner_dropdown);
                spinnerSurveys.setAdapter(adapter);
            }

            spinnerSurveys.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                    // Each entry's value is the survey id and its label is the description, so
                    // idSurvey holds the id of the chosen survey.
                    SpinnerData spinnerData = (SpinnerData)parent.getAdapter().getItem(position);
                    idSurvey = spinnerData.getValue();
                    Timber.i("SurveyID: %s", idSurvey);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            // Preselects the saved survey by scanning for an entry whose value equals the saved
            // id, e.g. a saved id matching index 1 selects index 1 and sets tempIdSurvey to that
            // id. With no match, the spinner keeps its default position and tempIdSurvey stays
            // null.
            if(first){
                if(!TextUtils.isEmpty(surveyId)){
                    for(int i = 0; i<surveyNames.length; i++){
                        if(surveyId.equals(surveyNames[i].getValue())) {
                            spinnerSurveys.setSelection(i);

                            this.first=false;
                            this.tempIdSurvey = surveyNames[i].getValue();

                            break;
                        }
                    }
                }
            }

            // Needs a non-empty idSurvey. It saves the id and the shown name with commit, which
            // writes synchronously, so the next screen can read them, then routes according to the
            // editable extra.
            bttn_selectSurvey.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GoogleAnalyticsHelper.trackEvent(GoogleAnalyticsHelper.CATEGORIES.SURVEYS, GoogleAnalyticsHelper.ACTIONS.CLICK, GoogleAnalyticsHelper.LABELS.SELECT);

                    if(!TextUtils.isEmpty(idSurvey)) {
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString(MultiUserUtils.getPreferenceName("pref_survey_id",prefs),idSurvey);
                        editor.putString("surveyName", spinnerSurveys.getSelectedItem().toString());
                        editor.commit();

                        // Without the editable extra, only the no-contact case below navigates.
                        // With a contact id, the choice is saved and this screen stays open.
                        boolean editable = getIntent().getBooleanExtra("editable", false);

                        if (editable) {
                            LeadRetrievalController controller = LeadRetrievalController.getInstance(getApplicationContext());
                            // If no saved contact matches idContact, the contact is rebuilt from
                            // the temporary record found by the locator id, parsing its JSON data.
                            Contact contact = controller.getDbManager().findContact(idContact, DataSingleton.getUserId(), DataSingleton.getEventId());
                            if(contact==null){
                                TempContact tempContact = controller.getDbManager().findTempContact(idLocator, DataSingleton.getUserId(), DataSingleton.getEventId());

                                Gson gson = new GsonBuilder()
                                        .create();

                                String contactData = tempContact.getData();
                                if(!TextUtils.isEmpty(contactData)) {
                                    try {
                                        contact = gson.fromJson(contactData, Contact.class);
                                    }catch (Exception ex){
                                        // Retry after stripping escape backslashes and the surrounding quotes
                                        try {
                                            contactData = contactData.replaceAll("[\\\\]","");
                                            // Example: data stored as "{\"id\":\"5\"}" with its
                                            // quotes becomes "{"id":"5"}" once backslashes are
                                            // removed, then {"id":"5"} after one character is
                                            // trimmed from each end. If this second parse also
                                            // fails, contact stays null.
                                            int quoteLength = 1;
                                            int stringLength = contactData.length();
                                            contactData = contactData.substring(quoteLength, stringLength-quoteLength);
                                            contact = new Gson().fromJson(contactData, Contact.class);
                                        }catch (Throwable throwable){}
                                    }
                                }

                            }


                            // A caller of ShortContactDetailActivity takes precedence, and the
                            // contact found above is not used on this branch. The contact and
                            // visit ids are forwarded to SurveyDetailActivity with editable set to
                            // true.
                            if (from!= null && from.equals(ShortContactDetailActivity.class.toString())){
                                Context context = getApplicationContext();
                                Intent intent = new Intent(context, SurveyDetailActivity.class);
                                intent.putExtra("FROM",ShortContactDetailActivity.class.toString());
                                intent.putExtra("editable", true);
                                intent.putExtra("contactId", getIntent().getStringExtra("contactId"));
                                intent.putExtra("contactIdLocator", getIntent().getStringExtra("contactIdLocator"));
                                intent.putExtra("contactVisitId", getIntent().getStringExtra("contactVisitId"));
                                intent.putExtra("surveyName",spinnerSurveys.getSelectedItem().toString());
                                startActivity(intent);
                                finish();
                            }
                            else if(contact!=null) { // checking if contact exist else not send to detail
                                Intent intent = new Intent(SurveyListActivity.this, ContactDetailActivity.class);
                                intent.putExtra("CONTACT", new Gson().toJson(contact));
                                intent.putExtra("parent", "SurveyListActivity");
                                startActivity(intent);
                                finish();
                            }else{
                                Intent intent = new Intent(SurveyListActivity.this, MainMenuActivity.class);
                                intent.putExtra("parent", "SurveyListActivity");
                                startActivity(intent);
                                finish();
                            }
                        }
                        else if (TextUtils.isEmpty(idContact)){
                            Intent intent = new Intent(SurveyListActivity.this, MainMenuActivity.class);
                            intent.putExtra("parent", "SurveyListActivity");
                            startActivity(intent);
                            finish();
                        }
                    } else {
                        alert(getResources().getString(R.string.surveyList_selection_error));
                    }
                }
            });

            // Opens the selected survey without saving it to preferences, passing the contact id,
            // which may be null, along with the survey id and name.
            bttn_showSurvey.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GoogleAnalyticsHelper.trackEvent(GoogleAnalyticsHelper.CATEGORIES.SURVEYS, GoogleAnalyticsHelper.ACTIONS.CLICK, GoogleAnalyticsHelper.LABELS.SHOW);

                    if(!TextUtils.isEmpty(idSurvey)) {
                        Intent intent = new Intent(SurveyListActivity.this, SurveyDetailActivity.class);
                        intent.putExtra("parent", "SurveyListActivity");
                        intent.putExtra("contactId", idContact);
                        intent.putExtra("idSurvey", idSurvey);
                        intent.putExtra("surveyName",spinnerSurveys.getSelectedItem().toString());

                        startActivity(intent);
                        finish();
                    } else {
                        alert(getResources().getString(R.string.surveyList_selection_error));
                    }
                }
            });


            // In the shortened flow, the show button is hidden and the select button is
            // relabelled. With exactly one survey, the selection is triggered at once. callOnClick
            // runs the handler synchronously, before the spinner listener may have set idSurvey,
            // so tempIdSurvey fills the gap. If both are empty, the handler shows the selection
            // error instead.
            if(from!= null && from.equals(ShortContactDetailActivity.class.toString())){
                bttn_showSurvey.setVisibility(View.GONE);
                bttn_selectSurvey.setText(getString(R.string.Select));
                if(getSurveys().size() == 1) {
                    if (tempIdSurvey != null && !tempIdSurvey.isEmpty()) {
                        if (idSurvey == null || idSurvey.isEmpty())
                            idSurvey = tempIdSurvey;
                    }
                    bttn_selectSurvey.callOnClick();
                }
            }


        }else{
            // No surveys: the reporting label and show button are hidden, and the select button
            // only closes the screen.
            TextView lblReporting = findViewById(R.id.lbl_main_reporting);
            lblReporting.setVisibility(View.GONE);

            bttn_showSurvey = findViewById(R.id.bttn_surveyList_showSurvey);
            bttn_showSurvey.setVisibility(View.GONE);

            bttn_selectSurvey = findViewById(R.id.bttn_surveyList_selectSurvey);
            bttn_selectSurvey.setText(getResources().getString(R.string.surveyList_close));
            bttn_selectSurvey.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GoogleAnalyticsHelper.trackEvent(GoogleAnalyticsHelper.CATEGORIES.SURVEYS, GoogleAnalyticsHelper.ACTIONS.CLICK, GoogleAnalyticsHelper.LABELS.SELECT);

                    // The same routing as onBackPressed outside the shortened flow: no contact id
                    // leads to the main menu, a contact found in the database leads to its detail
                    // screen, and anything else leads to the main menu.
                    if (TextUtils.isEmpty(idContact)){
                        Intent intent = new Intent(SurveyListActivity.this, MainMenuActivity.class);
                        intent.putExtra("parent", "SurveyListActivity");
                        startActivity(intent);
                        finish();
                    }else{
                        LeadRetrievalController controller = LeadRetrievalController.getInstance(getApplicationContext());
                        Contact contact = controller.getDbManager().findContact(idContact, DataSingleton.getUserId(), DataSingleton.getEventId());
                        if(contact!=null) {
                            Intent intent = new Intent(SurveyListActivity.this, ContactDetailActivity.class);
                            intent.putExtra("CONTACT", new Gson().toJson(contact));
                            intent.putExtra("parent", "ContactListActivity");
                            startActivity(intent);
                            finish();
                        }else{
                            Intent intent = new Intent(SurveyListActivity.this, MainMenuActivity.class);
                            intent.putExtra("parent", "SurveyListActivity");
                            startActivity(intent);
                            finish();
                        }
                    }
                }
            });
        }
    }

    /**
     * Builds one entry per survey, with the description as label and the id as value, in the same
     * order as getSurveys. The preselect loop depends on that index match. Returns null for a null
     * or empty list.
     */
    private SpinnerData[] getSurveyNames(){
        List<Survey> surveys = getSurveys();
        SpinnerData[] surveyNames = null;
        if(surveys != null && !surveys.isEmpty()) {
            for(int i = 0;i<surveys.size();i++){
                surveyNames = new SpinnerData[surveys.size()];
                for(int j = 0; j< surveys.size(); j++){
                    surveyNames[j] = new SpinnerData(surveys.get(j).getDescription(), surveys.get(j).getId());
                }
            }
        }
        return surveyNames;
    }

    /**
     * In the shortened flow, back just finishes and returns to the caller. Otherwise it routes
     * like the close button, and ContactDetailActivity receives "ContactListActivity" as its
     * parent.
     */
    @Override
    public void onBackPressed() {
        if(from!= null && from.equals(ShortContactDetailActivity.class.toString())){
            finish();
        }else{
            if (TextUtils.isEmpty(idContact)){
                Intent intent = new Intent(SurveyListActivity.this, MainMenuActivity.class);
                intent.putExtra("parent", "SurveyListActivity");
                startActivity(intent);
                finish();
            }else{
                LeadRetrievalController controller = LeadRetrievalController.getInstance(getApplicationContext());
                Contact contact = controller.getDbManager().findContact(idContact, DataSingleton.getUserId(), DataSingleton.getEventId());
                if(contact!=null) {
                    Intent intent = new Intent(SurveyListActivity.this, ContactDetailActivity.class);
                    intent.putExtra("CONTACT", new Gson().toJson(contact));
                    intent.putExtra("parent", "ContactListActivity");
                    startActivity(intent);
                    finish();
                }else{
                    Intent intent = new Intent(SurveyListActivity.this, MainMenuActivity.class);
                    intent.putExtra("parent", "SurveyListActivity");
                    startActivity(intent);
                    finish();
                }
            }

        }
    }
}
