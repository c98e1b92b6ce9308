/*
 * Shows a GDPR consent form built from the configuration held in DataSingleton and records the
 * answer as a visit. onCreate binds the views and reads the contact, temporary contact, visit and
 * email values from the intent. It then fills the description, link and up to four checkboxes from
 * the config. Submitting builds a GdprVisit, stores it locally, then posts it to the web service;
 * a remote id in the reply is written back to the stored row. The activity closes once the post
 * fails or returns a reply. A separate button sends the form by email through an address dialog,
 * and back presses are ignored.
 */
package com.gardevan.leadretrieval.view.activity;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valrivia.leadretrieval.R;
import com.gardevan.leadretrieval.interfaces.IOperationListener;
import com.gardevan.leadretrieval.managers.GdprResponseManager;
import com.gardevan.leadretrieval.model.Gdpr;
import com.gardevan.leadretrieval.model.GdprVisit;
import com.gardevan.leadretrieval.objects.wsresponses.data.WSGdprVisit;
import com.gardevan.leadretrieval.singleton.DataSingleton;
import com.gardevan.leadretrieval.utils.database.DataBaseManager;
import com.gardevan.leadretrieval.view.fragment.EmailsEntryFragment;

public class GdprFormActivity extends LeadRetrievalActivity {

    /**
     * These keys are shared by buildIntent and getExtras, so the two only stay in step through
     * these constants.
     */
    private static final String EXTRA_CONTACT_ID = "extra_content_id";
    private static final String EXTRA_TMP_CONTACT_ID = "extra_tmp_contact_id";
    private static final String EXTRA_VISIT_ID = "extra_visit_id";
    private static final String EXTRA_EMAIL = "extra_email";
    @BindView(R.id.gdpr_description)
    TextView tvGdprDescription;
    @BindView(R.id.gdpr_url)
    TextView tvGdprUrl;
    @BindView(R.id.gdpr_checkbox_one)
    CheckBox chckbxGdprOne;
    @BindView(R.id.gdpr_checkbox_two)
    CheckBox chckbxGdprTwo;
    @BindView(R.id.gdpr_checkbox_three)
    CheckBox chckbxGdprThree;
    @BindView(R.id.gdpr_checkbox_four)
    CheckBox chckbxGdprFour;
    @BindView(R.id.btn_send_gdpr_by_email)
    Button btnSendGdprEmail;
    private final String DISABLED_CHECKBOX_PREFIX = "__";
    private String contactId = null;
    /**
     * 0 stands for no temporary contact; on submit it is sent as the string "0".
     */
    private long tmpContactId = 0;
    private String visitId = null;
    private GdprVisit gdprVisit;
    private Gdpr gdprConfig;
    private String email = null;

    /**
     * Builds the intent that getExtras reads; any string may be null, in which case getExtras
     * keeps the field's default.
     */
    public static Intent buildIntent(Activity currentActivity, String contactId, long tmpContactId, String visitId, String email) {
        Intent intent = new Intent(currentActivity, GdprFormActivity.class);
        intent.putExtra(EXTRA_CONTACT_ID, contactId);
        intent.putExtra(EXTRA_TMP_CONTACT_ID, tmpContactId);
        intent.putExtra(EXTRA_VISIT_ID, visitId);
        intent.putExtra(EXTRA_EMAIL, email);
        return intent;
    }

    /**
     * Each field changes only when its extra is present and, for strings, non-null; otherwise it
     * keeps its default, null for the ids and email and 0 for tmpContactId.
     */
    public void getExtras(Intent intent) {
        if (intent.hasExtra(EXTRA_CONTACT_ID)) {
            String contactId = intent.getStringExtra(EXTRA_CONTACT_ID);
            if (contactId != null) {
                this.contactId = contactId;
            }
        }
        if (intent.hasExtra(EXTRA_TMP_CONTACT_ID)) {
            this.tmpContactId = intent.getLongExtra(EXTRA_TMP_CONTACT_ID, 0);
        }
        if (intent.hasExtra(EXTRA_VISIT_ID)) {
            String visitId = intent.getStringExtra(EXTRA_VISIT_ID);
            if (visitId != null) {
                this.visitId = visitId;
            }
        }
        if (intent.hasExtra(EXTRA_EMAIL)) {
            String email = intent.getStringExtra(EXTRA_EMAIL);
            if (email != null) {
                this.email = email;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setLayouts(R.layout.activity_gdpr_form, R.layout.actionbar_main);
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        // Extras are read before the form is filled, since the email prefill and the visit ids
        // come from them; a null config leaves every view as laid out.
        getExtras(getIntent());
        configView();
        loadGdprConfig(DataSingleton.getGdpr());
    }

    @OnClick(R.id.btn_send_gdpr_by_email)
    public void sendGdprToAnswerByEmail() {
        FragmentManager fragmentManager = getFragmentManager();

        IOperationListener listener = new IOperationListener() {

            @Override
            public void onSuccess(Object response) {
                String ticket = DataSingleton.getTicket();
                // The dialog's response is cast to String, so it must be one; no request is made
                // when either it or the stored ticket is null.
                if (response != null && ticket != null) {
                    String emailAddress = (String) response;
                    sendGdprByEmailApiRequest(emailAddress, ticket);
                }
            }

            @Override
            public void onFail(Exception e) {
            }
        };
        // Prefilled with the email from the intent, which may still be null.
        EmailsEntryFragment dialog = new EmailsEntryFragment(listener, email);

        dialog.show(fragmentManager, "tagAlerta");
    }

    private void loadGdprConfig(Gdpr gdpr) {
        if (gdpr != null) {
            gdprConfig = gdpr;
            configGdprDescription(gdpr.getDescription());
            configGdprUrl(gdpr.getHyperTextUrl(), gdpr.getUrl());
            configGdprCheckbox(chckbxGdprOne, gdpr.getCheckBoxText1(), gdpr.isCheckboxText1Enabled());
            configGdprCheckbox(chckbxGdprTwo, gdpr.getCheckBoxText2(), gdpr.isCheckboxText2Enabled());
            configGdprCheckbox(chckbxGdprThree, gdpr.getCheckBoxText3(), gdpr.isCheckboxText3Enabled());
            configGdprCheckbox(chckbxGdprFour, gdpr.getCheckBoxText4(), gdpr.isCheckboxText4Enabled());
        }
    }

    private void configView() {
        // The title and up-navigation are only set when an action bar exists.
        if (getActionBar() != null) {
            setTitle(R.string.gdpr_title);
            getActionBar().setDisplayHomeAsUpEnabled(false);
        }
    }

    @OnClick(R.id.gdpr_submit_btn)
    public void formSubmitClick(View view) {
        // Hidden checkboxes are still read and report whatever checked state they have. Without a
        // stored config the visit carries no GDPR id.
        gdprVisit = new GdprVisit(DataSingleton.getScanner().getId(), gdprConfig != null ? gdprConfig.getId() : null, visitId, null, contactId, String.valueOf(tmpContactId), DataSingleton.getGroup().id, DataSingleton.getEventId(), chckbxGdprOne.isChecked(), chckbxGdprTwo.isChecked(), chckbxGdprThree.isChecked(), chckbxGdprFour.isChecked());
        // The row is written locally before the post, so the answer is kept even if the request
        // fails; the callback later updates this same object with the remote id.
        persistGdprVisitInDb();
        // Takes the ticket from the base class's getTicket, while the email path reads
        // DataSingleton.getTicket.
        postGdprVisitInWs(getTicket());
    }

    private void sendGdprByEmailApiRequest(String emailAddress, String ticket) {
        IOperationListener listener = new IOperationListener() {
            @Override
            public void onFail(Exception e) {
                Toast.makeText(GdprFormActivity.this, R.string.error_sending_gdpr_email, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Object object) {
                Toast.makeText(GdprFormActivity.this, R.string.gdpr_email_sent, Toast.LENGTH_SHORT).show();
            }
        };
        GdprResponseManager gdprManager = new GdprResponseManager(GdprFormActivity.this);
        gdprManager.sendGdprByEmail(emailAddress, ticket, listener);
    }

    private void persistGdprVisitInDb() {
        // Sets the same scanner id that formSubmitClick already passed to the constructor, read
        // again from DataSingleton.
        gdprVisit.setScannerId(DataSingleton.getScanner().getId());
        DataBaseManager.getInstance(GdprFormActivity.this).insertGdprVisit(gdprVisit);
    }

    private void postGdprVisitInWs(String ticket) {
        IOperationListener listener = new IOperationListener() {
            @Override
            public void onSuccess(Object response) {
                // A null reply keeps the form open, since finish is only called inside this check;
                // a reply without a remote id leaves the local row unchanged but still closes the
                // form.
                if (response != null) {
                    GdprVisit gdprVisitFromWs = ((WSGdprVisit) response).toGdprVisit();
                    if (gdprVisitFromWs != null && gdprVisitFromWs.getGdprVisitRemoteId() != null) {
                        gdprVisit.setGdprVisitRemoteId(gdprVisitFromWs.getGdprVisitRemoteId());
                        DataBaseManager.getInstance(getApplicationContext()).updateGdprVisit(gdprVisit);
                    }
                    finish();
                }
            }

            @Override
            public void onFail(Exception e) {
                // Closes even on failure; the visit is already in the local database.
                finish();
            }
        };
        GdprResponseManager gdprManager = new GdprResponseManager(GdprFormActivity.this);
        gdprManager.persistInWs(gdprVisit, ticket, listener);
    }

    private void configGdprDescription(String description) {
        if (tvGdprDescription != null && description != null) {
            tvGdprDescription.setText(description);
            tvGdprDescription.setVisibility(View.VISIBLE);
        }
    }

    private void configGdprUrl(String hypertextUrl, final String url) {
        if (tvGdprUrl != null && url != null) {
            // Missing link text becomes empty, so the span covers zero characters and the view
            // shows no text, though it is still made visible and clickable.
            if (hypertextUrl == null || hypertextUrl.length() <= 0) {
                hypertextUrl = "";
            }
            SpannableString spannableString = new SpannableString(hypertextUrl);
            spannableString.setSpan(new URLSpan(url), 0, hypertextUrl.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvGdprUrl.setText(spannableString);
            tvGdprUrl.setVisibility(View.VISIBLE);

            // Clicks on the whole view, not only the span, open the url in WebViewActivity.
            tvGdprUrl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(WebViewActivity.buildIntent(GdprFormActivity.this, url));
                }
            });
        }
    }

    private void configGdprCheckbox(CheckBox checkboxView, String text, boolean isEnabled) {
        // GONE removes disabled boxes from the layout so they take no space.
        checkboxView.setVisibility(isEnabled ? View.VISIBLE : View.GONE);
        // Text is only replaced when the box is enabled and the text is non-empty; otherwise the
        // layout's own text stays.
        if (isEnabled && !TextUtils.isEmpty(text)) {
            checkboxView.setText(text);
        }
    }

    /**
     * With no super call, back does nothing; the form closes only through the submit post
     * callbacks.
     */
    @Override
    public void onBackPressed() {
    }
}
