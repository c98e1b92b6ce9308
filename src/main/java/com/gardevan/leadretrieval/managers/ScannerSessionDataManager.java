/*
 * Fetches the scanner's session data after login and then opens the main menu. getScannerData
 * shows progress and requests the session. manageResponse copies the scanner, surveys, workgroup,
 * tags and GDPR settings into DataSingleton and the database, and setDefaultSurvey keeps a valid
 * survey selected in preferences. On failure, an invalid session forces a full logout, an already
 * known scanner still leads to the main menu, and otherwise the app returns to the splash screen
 * with an exit flag.
 */
package com.gardevan.leadretrieval.managers;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.Toast;

import com.valrivia.leadretrieval.R;
import com.gardevan.leadretrieval.api.ApiListener;
import com.gardevan.leadretrieval.api.ConstantsAPI;
import com.gardevan.leadretrieval.controller.LeadRetrievalController;
import com.gardevan.leadretrieval.model.Survey;
import com.gardevan.leadretrieval.objects.wsresponses.WSScannerSession;
import com.gardevan.leadretrieval.objects.wsresponses.data.WSSurvey;
import com.gardevan.leadretrieval.objects.wsresponses.data.WSTag;
import com.gardevan.leadretrieval.singleton.DataSingleton;
import com.gardevan.leadretrieval.utils.MultiUserUtils;
import com.gardevan.leadretrieval.view.activity.MainMenuActivity;
import com.gardevan.leadretrieval.view.activity.SplashScreenActivity;
import com.gardevan.leadretrieval.wrappers.ScannerSessionDataWrapper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ScannerSessionDataManager extends BaseManager {

    public ScannerSessionDataManager(Context context) {
        super(context);
    }

    List<Survey> surveys = new ArrayList<Survey>();
    private String ticket;
    private Date surveysDate = null;

    private Activity activity;

    String from;
    long timeVisit = -1L;
    String defaultLanguage = null;
    StringBuilder jsonReferencia = new StringBuilder();
    LeadRetrievalController lrc = null;

    /**
     * Requests the session for the ticket. Both callbacks hide the progress dialog before acting
     * on the outcome.
     */
    public void getScannerData(final String ticket, final boolean quiet, final ProgressDialog progress, final Activity activity) {
        this.activity = activity;
        this.ticket = ticket;
        this.progress = progress;



        surveys = DataSingleton.getSurveys();
        surveysDate = DataSingleton.getSurveysDate();

        showProgress(true, context.getResources().getString(R.string.getting_scanner_data));

        ScannerSessionDataWrapper.getSession(ticket, new ApiListener<WSScannerSession>() {
            @Override
            public void onResponse(WSScannerSession response) {
                showProgress(false, null);
                manageResponse(response);
            }

            @Override
            public void onFailed(String message, int code) {
                showProgress(false, null);
                if (code == ConstantsAPI.ERROR_CODE_INVALID_SESSION) {
                    Toast.makeText(context, context.getResources().getString(R.string.scanContactNFC_invalid_session), Toast.LENGTH_SHORT).show();
                    LogoutManager.performFullLogout(activity);
                } else if (DataSingleton.getScanner() != null) {
                    redirectMainMenu();
                } else {
                    Toast.makeText(context, R.string.scanner_info_error, Toast.LENGTH_LONG).show();
                    logout();
                }
            }
        });


    }

    /**
     * Surveys in DataSingleton are replaced only when the reply holds a list, and tags only when
     * it holds a non-empty one. Workgroup and GDPR are always overwritten, and a missing value
     * clears them.
     */
    private void manageResponse(WSScannerSession response) {

        // Reset so the default-survey check sees only this reply's surveys. With no survey list in
        // the reply, the check is skipped.
        surveys = new ArrayList<>();

        if (response.scanner != null) {
            ScannerManager manager = new ScannerManager(context);
            manager.updateScannerInfo(response.scanner.toScanner());
        }


        if (response.surveys != null) {

            for (WSSurvey wsSurvey : response.surveys) {
                surveys.add(wsSurvey.toSurvey());
            }

            DataSingleton.setSurveys(surveys);
            // Records when this survey list was fetched.
            DataSingleton.setSurveysDate(new Date());
            setDefaultSurvey();
        }

        if (response.workgroup != null) {

            DataSingleton.setWorkgroup(response.workgroup.toWorkgroup());
        } else {
            DataSingleton.setWorkgroup(null);
        }

        if (response.tags != null && response.tags.size() > 0) {

            DataSingleton.setTags(WSTag.convertToTagGroups(response.tags));
        }

        // The GDPR settings below are stored after this redirect is started, still within the same
        // call.
        redirectMainMenu();


        if (response.gdpr != null) {

            DataSingleton.setGdpr(response.gdpr.toGDPR());
        } else {
            DataSingleton.setGdpr(null);
        }


    }

    /**
     * The clear flags make the main menu the only screen in a new task, so back does not return to
     * earlier screens.
     */
    private void redirectMainMenu() {

        Intent i = new Intent(activity, MainMenuActivity.class);
        i.putExtra("parent", "SplashScreenActivity");
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(i);
        activity.finish();
    }

    /**
     * Returns to the splash screen with EXIT set. This is used when the fetch fails and no scanner
     * is known.
     */
    private void logout() {

        Intent i = new Intent(activity, SplashScreenActivity.class);
        i.putExtra("EXIT", true);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(i);
        activity.finish();

    }

    /**
     * Keeps the saved survey if its id is in the current list; otherwise it selects the first
     * survey, storing its id under the per-user key and its description as surveyName. For
     * example, a saved s2 with surveys [s1, s2] stays s2, while a saved s9 switches to s1. An
     * empty list changes nothing.
     */
    private void setDefaultSurvey() {

        String savedSurveyId = prefs.getString(MultiUserUtils.getPreferenceName("pref_survey_id", prefs), null);

        if (surveys != null && surveys.size() > 0) {

            boolean isSelected = false;

            if (savedSurveyId != null && !TextUtils.isEmpty(savedSurveyId)) {

                for (Survey sur : surveys) {
                    if (sur.getId().equals(savedSurveyId)) {
                        isSelected = true;
                        break;
                    }
                }
            }

            if (!isSelected) {

                Survey newSurvey = surveys.get(0);
                String newSurveyId = newSurvey.getId();
                String surveyName = newSurvey.getDescription();

                SharedPreferences.Editor editor = prefs.edit();
                editor.putString(MultiUserUtils.getPreferenceName("pref_survey_id", prefs), newSurveyId);
                editor.putString("surveyName", surveyName);
                editor.commit();
            }

        }
    }

}
