/*
 * Shows one survey as swipeable pages, one SurveyDetailFragment per visible question, with a
 * circle indicator and first, previous, next and last footer buttons. createControls reads the
 * survey id and modes from the intent and preferences, then finds the survey in DataSingleton. It
 * builds a SurveyVisit with one entry per survey question, or rebuilds it from a SURVEY_VISIT JSON
 * extra. Every fragment gets the same survey and surveyVisit objects, and in editable mode the
 * accept button later reads those objects back. It checks the mandatory questions and sends the
 * result through SurveyManager. In preview or view mode, accept and back only navigate, chosen by
 * the contact ids and the FROM extra.
 */
package com.gardevan.leadretrieval.view.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.valrivia.leadretrieval.R;
import com.gardevan.leadretrieval.controller.LeadRetrievalController;
import com.gardevan.leadretrieval.managers.SurveyManager;
import com.gardevan.leadretrieval.model.Survey;
import com.gardevan.leadretrieval.model.SurveyQuestion;
import com.gardevan.leadretrieval.model.SurveyVisit;
import com.gardevan.leadretrieval.model.SurveyVisitAnswer;
import com.gardevan.leadretrieval.model.SurveyVisitQuestion;
import com.gardevan.leadretrieval.model.contact.Contact;
import com.gardevan.leadretrieval.singleton.DataSingleton;
import com.gardevan.leadretrieval.utils.MultiUserUtils;
import com.gardevan.leadretrieval.view.fragment.SurveyDetailFragment;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.IconPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity to create a Survey
 *
 */
public class SurveyDetailActivity extends LeadRetrievalFragmentActivity {

    /**
     * Passed to SurveyManager when a result is sent.
     */
    ProgressDialog progress;
    /**
     * Screen density, handed to each fragment.
     */
    private float scale;

    ViewPager pager = null;
    Survey survey = null;
    /**
     * Number of visible questions, set by the adapter's constructor and used as the page count.
     */
    int mCount = 0;
    Button bttnSubmit;
    String idSurvey = null;
    private String idContact = null;
    private String idLocatorContact = null;
    private String visitId = null;
    private String surveyName = null;
    /**
     * True when answers may be entered and sent; the accept button becomes a send button.
     */
    private boolean editable = false;
    SurveyVisit surveyVisit = null;
    private SharedPreferences prefs = null;
    /**
     * View-only mode: hides the accept button unless editable is also set, and suppresses the
     * preview note.
     */
    private boolean show;
    /**
     * Filled only from a SURVEY_VISIT extra, in survey question order; otherwise the fragments
     * receive it empty.
     */
    private List<SurveyVisitQuestion> visitQuestions = new ArrayList<SurveyVisitQuestion>();
    /**
     * Caller marker compared with ShortContactDetailActivity.class.toString(), which gives "class
     * " followed by the full class name.
     */
    private String from = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Layouts and menu are set before super.onCreate, as in the other screens.
        setLayouts(R.layout.activity_surveydetail, R.layout.actionbar_logo);
        setMenuConfig(R.menu.actionbar_logout);
        super.onCreate(savedInstanceState);

        progress = new ProgressDialog(this);
        this.scale = getResources().getDisplayMetrics().density;

        createControls();
    }

    /**
     * Create the survey controls
     */
    private void createControls() {
        prefs = getApplicationContext().getSharedPreferences("com.gardevan.leadretireval_preferences", Context.MODE_PRIVATE);

        // An empty or missing idSurvey extra falls back to the stored pref_survey_id below.
        idSurvey = getIntent().getStringExtra("idSurvey");
        if (getIntent() != null) {
            surveyName = getIntent().getStringExtra("surveyName");
        } else {
            surveyName = prefs.getString("surveyName", surveyName);
        }
        from = getIntent().getStringExtra("FROM");
        show = getIntent().getBooleanExtra("SURVEY_VIEW", false);
        if (TextUtils.isEmpty(idSurvey)) {
            idSurvey = prefs.getString(MultiUserUtils.getPreferenceName("pref_survey_id", prefs), null);
        }
        idContact = getIntent().getStringExtra("contactId");
        idLocatorContact = getIntent().getStringExtra("contactIdLocator");
        visitId = getIntent().getStringExtra("contactVisitId");

        editable = getIntent().getBooleanExtra("editable", false);

        pager = (ViewPager) findViewById(R.id.surveyDetail_pager);

        // Returns the first survey with a matching id, or null.
        survey = getSurvey(idSurvey);


        // Title comes from the surveyName extra, then the survey description, then the generic
        // Survey string.
        if (surveyName == null)
            try {
                surveyName = survey != null ? survey.getDescription() : "";
            } catch (Exception e) {
            }

        if (surveyName != null && !TextUtils.isEmpty(surveyName)) {
            getActionBar().setTitle(surveyName);
        } else {
            getActionBar().setTitle(getString(R.string.Survey));
        }

        // get the view paeger adapter (logic if it's used  a dynamic model)
        final SurveyDetailAdapter adapter = new SurveyDetailAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);

        surveyVisit = new SurveyVisit();
        //Add all questions to survey, client will render only the non hidden questions
        List<SurveyVisitQuestion> questions = new ArrayList<>();
        int questionCount = survey.getQuestions().size();
        for (int n = 0; n < questionCount; n++) {
            SurveyVisitQuestion vQuestion = new SurveyVisitQuestion();
            vQuestion.setId(survey.getQuestions().get(n).getId());
            questions.add(vQuestion);
        }
        surveyVisit.setQuestions(questions);

        // With a SURVEY_VISIT extra, the visit is replaced by the parsed JSON. visitQuestions is rebuilt in
        // survey order, with answers matched by question id, and becomes the visit's questions so
        // that submit finds question n at index n. Unmatched questions each get an empty answers
        // list of their own.
        if (getIntent().getStringExtra("SURVEY_VISIT") != null && survey.getQuestions().size() != 0) {
            surveyVisit = new SurveyVisit();
            Gson gson = new GsonBuilder().create();

            surveyVisit = gson.fromJson(getIntent().getStringExtra("SURVEY_VISIT"), SurveyVisit.class);
            // The default differs from the earlier read: with SURVEY_VISIT present but no
            // SURVEY_VIEW extra, show becomes true.
            show = getIntent().getBooleanExtra("SURVEY_VIEW", true);
            for (int n = 0; n < survey.getQuestions().size(); n++) {
                ArrayList<SurveyVisitAnswer> answers = new ArrayList<SurveyVisitAnswer>();
                SurveyVisitQuestion sVQ = new SurveyVisitQuestion();
                sVQ.setAnswers(answers);
                sVQ.setId(survey.getQuestions().get(n).getId());

                // If the stored visit has the same question id more than once, the last match's
                // answers win.
                for (int i = 0; i < surveyVisit.getQuestions().size(); i++) {
                    if (surveyVisit.getQuestions().get(i).getId().equals(survey.getQuestions().get(n).getId())) {
                        sVQ.setAnswers(surveyVisit.getQuestions().get(i).getAnswers());
                    }
                }
                visitQuestions.add(n, sVQ);
            }
            surveyVisit.setQuestions(visitQuestions);
        }

        CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(pager);


        LinearLayout first = (LinearLayout) findViewById(R.id.lay_footer_first);
        first.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(0);
            }

        });


        LinearLayout previous = (LinearLayout) findViewById(R.id.lay_footer_previous);
        previous.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // ViewPager clamps the index, so previous on page 0 stays on page 0 and next on
                // the last page stays there.
                pager.setCurrentItem(pager.getCurrentItem() - 1);
            }

        });


        LinearLayout next = (LinearLayout) findViewById(R.id.lay_footer_next);
        next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(pager.getCurrentItem() + 1);
            }

        });


        LinearLayout last = (LinearLayout) findViewById(R.id.lay_footer_last);
        last.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps to the last visible-question page.
                pager.setCurrentItem(adapter.getCount() - 1);
            }

        });


        Button accept = (Button) findViewById(R.id.bttn_accept);

        // Editable shows a send button; view-only hides it. Plain preview keeps it with its
        // default text, and it then only navigates away.
        if (editable) {
            accept.setText(getResources().getString(R.string.surveyDetail_send_survey));
        } else if (show) {
            accept.setVisibility(View.GONE);
        }

        // With no questions there is nothing to answer, so the user is told and accept is hidden.
        if (survey.getQuestions().size() == 0) {
            alert(getResources().getString(R.string.survey_questions_there_are_not));
            accept.setVisibility(View.GONE);

        }

        accept.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Not editable: remember this survey id, then leave. With no contact ids, go to
                // the main menu. From the short contact screen, broadcast OPERATION_MAKE_SURVEY
                // and close. Otherwise open the contact found for the current user and event, or
                // the main menu if none is found.
                if (!editable) {
                    SharedPreferences prefs = getApplicationContext().getSharedPreferences("com.gardevan.leadretireval_preferences", Context.MODE_PRIVATE);
                    Editor editor = prefs.edit();
                    editor.putString(MultiUserUtils.getPreferenceName("pref_survey_id", prefs), idSurvey);
                    editor.commit();

                    // no contact: back to the main menu
                    if (TextUtils.isEmpty(idContact) && TextUtils.isEmpty(idLocatorContact)) {
                        Intent intent = new Intent(SurveyDetailActivity.this, MainMenuActivity.class);
                        intent.putExtra("parent", "SurveyListActivity");
                        startActivity(intent);
                        finish();

                    } else {
                        Contact contact = LeadRetrievalController.getInstance(getApplicationContext()).
                                getDbManager().findContact(idContact, DataSingleton.getUserId(), DataSingleton.getEventId());
                        if (from != null && from.equals(ShortContactDetailActivity.class.toString())) {
                            Intent intent = new Intent();
                            intent.setAction("com.fira.leadretrieval.OPERATION_FINISHED");
                            intent.putExtra("OPERATION", "OPERATION_MAKE_SURVEY");
                            sendBroadcast(intent);
                            finish();
                        }else {
                            if (contact != null) {
                                Intent intent = new Intent(SurveyDetailActivity.this, ContactDetailActivity.class);
                                intent.putExtra("CONTACT", new Gson().toJson(contact));
                                intent.putExtra("parent", "ContactListActivity");
                                startActivity(intent);
                                finish();


                            } else {
                                Intent intent = new Intent(SurveyDetailActivity.this, MainMenuActivity.class);
                                intent.putExtra("parent", "SurveyListActivity");
                                startActivity(intent);
                                finish();
                            }
                        }
                    }
                }

                //Save survey when its editable
                if ((!TextUtils.isEmpty(idContact) || !TextUtils.isEmpty(idLocatorContact)) && editable) {
                    List<SurveyQuestion> questionsDef = survey.getQuestions();
                    surveyVisit.setSurveyID(survey.getId());
                    String mandatoryError = "";
                    int questionCount = questionsDef.size();
                    for (int n = 0; n < questionCount; n++) {
                        List<SurveyVisitAnswer> answers = null;
                        boolean exists = true;
                        // Relies on the visit's questions being in the same order as questionsDef,
                        // which createControls guarantees.
                        SurveyVisitQuestion sVQ = surveyVisit.getQuestions().get(n);
                        answers = sVQ.getAnswers();


                        SurveyVisitAnswer sVA;
                        if (answers != null && !answers.isEmpty()) {
                            sVA = answers.get(0);
                        } else {
                            sVA = new SurveyVisitAnswer();
                            exists = false;
                        }

                        //if question is mandatory and it has value, its correct -> save if not, error
                        try {
                            SurveyQuestion qD = questionsDef.get(n);
                            // Missing values become an empty list, so an unanswered question
                            // counts as empty.
                            if (sVA.getValues() == null) {
                                sVA.setValues(new ArrayList<String>());
                            }
                            // Each empty mandatory question adds a line with {0} replaced by its
                            // description. Two unanswered mandatory questions "Name" and "Email"
                            // give two lines joined by a newline, and nothing is sent.
                            if (qD.isMandatory() && sVA.getValues().isEmpty()) {
                                if (!TextUtils.isEmpty(mandatoryError)) {
                                    mandatoryError += "\n";
                                }
                                mandatoryError += getResources().getString(R.string.surveyDetail_mandatory_question).replace("{0}", qD.getDescription() == null ? "" : qD.getDescription());

                            }
                            if (exists) {
                                answers.set(0, sVA);
                            } else {
                                answers.add(sVA);
                            }
                            sVQ.setAnswers(answers);
                        } catch (Exception e) {
                        }
                    }

                    if (TextUtils.isEmpty(mandatoryError)) {
                        SharedPreferences prefs = getApplicationContext().getSharedPreferences("com.gardevan.leadretireval_preferences", Context.MODE_PRIVATE);
                        // The stored per-user ticket is used; if it is empty, DataSingleton's
                        // ticket is used instead.
                        String ticket = prefs.getString(MultiUserUtils.getPreferenceName("pref_ticket", prefs), "");

                        //Create survey FOR THIS CONTACT in the locator

                        Context appContext = getApplicationContext();
                        SurveyManager surveyManager = new SurveyManager(appContext);

                        // SurveyManager sends the visit; what happens after sending is up to it.
                        surveyManager.sendSurveyResult(TextUtils.isEmpty(ticket) ? DataSingleton.getTicket() : ticket, idContact, idLocatorContact, visitId, SurveyDetailActivity.this, surveyVisit, from, progress);
                    } else {
                        // All mandatory errors are shown together in one long toast.
                        Toast.makeText(SurveyDetailActivity.this, mandatoryError, Toast.LENGTH_LONG).show();
                    }
                }
            }
        });


        ShowPreviewMessage();


    }

    /**
     * The note appears only in plain preview, when neither editable nor show is set.
     */
    private void ShowPreviewMessage() {
        if (editable == true) {
            return;
        }

        if (show == true) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.Note)).setMessage(R.string.Preview_note)
                .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        builder.create().show();
    }

    /**
     * Linear scan of the cached surveys; a null idSurvey matches none of them, because
     * equals(null) is false.
     */
    private Survey getSurvey(String idSurvey) {
        List<Survey> lstSurveys = DataSingleton.getSurveys();

        Survey res = null;
        for (int n = 0; n < lstSurveys.size(); n++) {
            if (lstSurveys.get(n).getId().equals(idSurvey)) {
                res = lstSurveys.get(n);
                break;
            }
        }

        return res;
    }

    @Override
    public void onBackPressed() {
        // From the short contact screen, back just closes, leaving that screen underneath.
        if (from != null && from.equals(ShortContactDetailActivity.class.toString())) {
            finish();
        } else if (editable || show) {
            // In editable or view mode, back returns to the contact's detail when it is in the
            // database for the current user and event, and to the main menu otherwise.
            Contact contact = LeadRetrievalController.getInstance(getApplicationContext()).
                    getDbManager().findContact(idContact, DataSingleton.getUserId(), DataSingleton.getEventId());
            if (contact != null) {
                Intent intent = new Intent(SurveyDetailActivity.this, ContactDetailActivity.class);
                intent.putExtra("CONTACT", new Gson().toJson(contact));
                intent.putExtra("parent", "SurveyDetailActivity");
                startActivity(intent);
                finish();
            } else {
                Intent intent = new Intent(SurveyDetailActivity.this, MainMenuActivity.class);
                intent.putExtra("parent", "SurveyListActivity");
                startActivity(intent);
                finish();
            }


        } else {
            // Preview mode returns to the survey list, passing the contact id along.
            Intent intent = new Intent(SurveyDetailActivity.this, SurveyListActivity.class);
            intent.putExtra("parent", "SurveyListActivity");
            intent.putExtra("contactId", idContact);
            startActivity(intent);
            finish();
        }

    }

    @Override
    void alert(String mensaje) {
        AlertDialog.Builder dlg = new AlertDialog.Builder(this);
        dlg.setMessage(mensaje);
        dlg.setNeutralButton("OK", null);
        dlg.create().show();
    }

    /**
     * Pages are counted over visible questions only; each fragment gets the full survey plus its
     * page position and the page count.
     */
    class SurveyDetailAdapter extends FragmentPagerAdapter implements IconPagerAdapter {

        public SurveyDetailAdapter(FragmentManager fm) {
            super(fm);

            mCount = 0;
            List<SurveyQuestion> lstQuestions = survey.getQuestions();
            for (int i = 0; i < lstQuestions.size(); i++) {
                if (lstQuestions.get(i).isVisible()) {
                    mCount++;
                }
            }
        }

        @Override
        public Fragment getItem(int position) {

            SurveyDetailFragment fragment = new SurveyDetailFragment(position);
            fragment.setParams(survey, position, mCount, surveyName, show, visitQuestions, scale, editable, surveyVisit);

            return fragment;
        }

        @Override
        public int getCount() {
            return mCount;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are the zero-based page number, so the first page is "0".
            return String.valueOf(position);
        }

        public void setCount(int count) {
            // Counts of zero or less are ignored, so the pager never shrinks to no pages through
            // this method.
            if (count > 0) {
                mCount = count;
                notifyDataSetChanged();
            }
        }

        @Override
        public int getIconResId(int index) {
            // Zero means no icon for any page.
            return 0;
        }
    }
}
