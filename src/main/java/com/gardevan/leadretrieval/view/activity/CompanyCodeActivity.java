/*
 * Screen where the user enters a company code before reaching login. Tapping validate with a
 * non-empty code shows a progress dialog and sends the code through CompanyCodeWrapper, with the
 * listener wrapped in a WeakCallback alongside this activity. On success the returned event and
 * group and the typed code go into DataSingleton, the event code and edition are saved under
 * per-user preference keys, and LoginActivity starts. On failure an API error toast appears. Each
 * resume focuses the code field and opens the keyboard, and the info icon opens a help dialog.
 */
package com.gardevan.leadretrieval.view.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.valrivia.leadretrieval.R;
import com.gardevan.leadretrieval.api.ApiListener;
import com.gardevan.leadretrieval.api.WeakCallback;
import com.gardevan.leadretrieval.helpers.Utils;
import com.gardevan.leadretrieval.model.Event;
import com.gardevan.leadretrieval.objects.wsresponses.data.WSCompanyCode;
import com.gardevan.leadretrieval.singleton.DataSingleton;
import com.gardevan.leadretrieval.utils.MultiUserUtils;
import com.gardevan.leadretrieval.utils.analytics.GoogleAnalyticsHelper;
import com.gardevan.leadretrieval.wrappers.CompanyCodeWrapper;

public class CompanyCodeActivity extends LeadRetrievalActivity {

    private ProgressDialog progress;

    private ImageView imageUser;

    private EditText txtCompanyCode;

    private ImageView company_code_info;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setLayouts(R.layout.activity_companycode, R.layout.actionbar_logo_small);
        super.onCreate(savedInstanceState);

        createControls();
        checkIsAuthenticated();
    }

    private void checkIsAuthenticated() {
    }

    private void createControls(){
        // This preferences instance is captured by the validate listener and passed to
        // updateSharedPreferences, so the event values land in this named file.
        final SharedPreferences sharedPrefs = getApplicationContext().getSharedPreferences("com.gardevan.leadretireval_preferences", Context.MODE_PRIVATE);

        // Built once here and reused for every validation; ShowProgress only toggles its
        // visibility.
        progress = new ProgressDialog(this);
        progress.setTitle(getString(R.string.Loading));
        progress.setMessage(getString(R.string.Loading_wait));

        Button btnValidate = (Button) findViewById(R.id.btn_validate);

        txtCompanyCode = (EditText)findViewById(R.id.txt_userType_company_code);
        imageUser = (ImageView)findViewById(R.id.img_info_username);


        company_code_info = (ImageView) findViewById(R.id.company_code_info);
        LinearLayout layoutCompany = (LinearLayout) findViewById(R.id.layoutCompany);

        company_code_info.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                company_code_info_click(v);
            }
        });

        btnValidate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // TextUtils.isEmpty rejects only an empty string, so a code made only of spaces
                // still gets sent.
                if( !TextUtils.isEmpty(txtCompanyCode.getEditableText().toString())) {
                    GoogleAnalyticsHelper.trackEvent(GoogleAnalyticsHelper.CATEGORIES.ACTIVATION, GoogleAnalyticsHelper.ACTIONS.CLICK, GoogleAnalyticsHelper.LABELS.VALIDATE);
                ShowProgress(true);

                CompanyCodeWrapper companyCodeWrapper = new CompanyCodeWrapper();

                companyCodeWrapper.validate(txtCompanyCode.getEditableText().toString(), new WeakCallback<>(new ApiListener<WSCompanyCode>() {
                    @Override
                    public void onResponse(final WSCompanyCode wsResponse) {
                        ShowProgress(false);


                        Event event = wsResponse.event.toEvent();

                        DataSingleton.setEvent(event);

                        DataSingleton.setGroup(wsResponse.group.toGroup());
                        // The code is read again from the field when the response arrives, so any
                        // edit made while the request was pending is what gets stored.
                        DataSingleton.setCompanyCode(txtCompanyCode.getEditableText().toString());

                        updateSharedPreferences(sharedPrefs, event);

                        Intent loginActivityIntent = new Intent(getApplicationContext(), LoginActivity.class);
                        startActivity(loginActivityIntent);
                    }

                    @Override
                    public void onFailed(final String msg, final int code) {
                        //Pop error
                        ShowProgress(false);

                        // Passes both the server message and the wrong-code string resource to
                        // Utils.showToastApiError.
                        Utils.showToastApiError(msg, R.string.userType_wrong_company_code, getApplicationContext());
                    }

                }, CompanyCodeActivity.this));

                } else {
                    // No request is sent on this path; the field is mandatory, so only the toast
                    // appears.
                    ShowProgress(false);
                    Toast.makeText(getApplicationContext(), R.string.userType_code_mandatory, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Each key comes from MultiUserUtils.getPreferenceName with a base name and the same
     * preferences; commit writes synchronously and its result is ignored.
     */
    private void updateSharedPreferences(SharedPreferences sharedPrefs, Event event){
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString(MultiUserUtils.getPreferenceName("pref_eventcode", sharedPrefs), event.getCode());
        editor.putString(MultiUserUtils.getPreferenceName("pref_event_edition", sharedPrefs), event.getEdition());
        editor.commit();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    @Override
    protected void onResume() {
        super.onResume();
        //Request focus and show keyboard
        txtCompanyCode.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager keyboard = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                keyboard.showSoftInput(txtCompanyCode, 0);
                txtCompanyCode.requestFocus();
            }
        },200);

    }
    /**
     * Has a public View-parameter click-handler signature and is called from the info icon's
     * listener; the OK button only cancels the dialog.
     */
    public void company_code_info_click(View view){
        AlertDialog.Builder helpDialogBuilder = new AlertDialog.Builder(this);
        helpDialogBuilder.setMessage(getResources().getString(R.string.company_code_help_info))
                .setTitle(getResources().getString(R.string.Company_Code))
                .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog helpDialog = helpDialogBuilder.create();
        helpDialog.show();
    }
    /**
     * hide keeps the dialog instance rather than dismissing it, so the same dialog can be shown
     * again on the next validation.
     */
    public void ShowProgress(boolean mostrar){
        if(mostrar){
            progress.show();
        }else{
            progress.hide();
        }
    }
}
