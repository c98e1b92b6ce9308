/*
 * Runs the main menu screen: it shows the scanner name and a lead counter, opens the leads,
 * surveys, dashboard and documents screens, and lets the user pick one scan mode (advanced, fast
 * or meeting), plus a meeting name and an in/out direction. The chosen mode and the meeting fields
 * are stored in SharedPreferences and read back by restoreScanModeSettings, before the mode
 * listener is attached. onResume turns on NFC foreground dispatch with a PendingIntent that
 * targets this same activity. fillVisitRequest turns the current toggles and meeting name into a
 * VisitRequest, both for the manual entry button and as an override of the parent's method.
 */
package com.gardevan.leadretrieval.view.activity;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrivia.leadretrieval.R;
import com.gardevan.leadretrieval.api.requests.VisitRequest;
import com.gardevan.leadretrieval.controller.LeadRetrievalController;
import com.gardevan.leadretrieval.helpers.Utils;
import com.gardevan.leadretrieval.model.Event;
import com.gardevan.leadretrieval.model.MeetingScanType;
import com.gardevan.leadretrieval.model.ScanMode;
import com.gardevan.leadretrieval.singleton.DataSingleton;
import com.gardevan.leadretrieval.utils.analytics.GoogleAnalyticsHelper;

import timber.log.Timber;

/* Classe Activity que es el menu principal desde donde se invocan al resto de funcionalidades */

public class MainMenuActivity extends LeadRetrievalNFCActivity {

    @BindView(R.id.btn_manual_entry)
    Button btn_manual_entry;

    TextView username, logout;

    // Generales
    LeadRetrievalController lrc;
    /**
     * Holds the controller's context, not this activity; it is used for the preferences file and
     * for toasts.
     */
    Context context;
    /**
     * Shared file for the prefs:scan_mode, FAST_SCAN, prefs:meeting_name and
     * prefs:meeting_scan_type keys that this screen writes.
     */
    SharedPreferences prefs;
    String userId, eventId, name;

    // NFC
    private NfcAdapter nfcAdapter;
    /**
     * Built in onCreate and passed to enableForegroundDispatch in onResume.
     */
    private PendingIntent pendingIntent;

    /**
     * Found by id in createControls; each one opens another screen when clicked.
     */
    LinearLayout option_documents, option_reporting, option_surveys;
    RelativeLayout option_leads;

    @BindView(R.id.layout_mode_meeting)
    LinearLayout layoutModeMeeting;

    @BindView(R.id.et_meeting_name)
    EditText etMeetingName;

    @BindView(R.id.toogle_in)
    ToggleButton toggleIn;

    @BindView(R.id.toogle_out)
    ToggleButton toggleOut;

    @BindView(R.id.btn_mode_advanced)
    ToggleButton toggleAdvanced;

    @BindView(R.id.btn_mode_fast)
    ToggleButton toggleFast;

    @BindView(R.id.btn_mode_meeting)
    ToggleButton toggleMeeting;

    // ScanMode
    private boolean fastScanAllowed = true;

    // Dialogs
    DialogFragment setNameDialogFragment;

    // ImageView
    ImageView imageScanLeft;
    ImageView imageScanRight;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Called before super.onCreate, so the layout and menu ids are already set when the
        // parent's onCreate runs.
        setLayouts(R.layout.activity_mainmenu, R.layout.actionbar_main,
                R.id.camera_layout, R.id.camera_tap_layout, R.id.nfc_layout);
        setMenuConfig(R.menu.actionbar_main);
        super.onCreate(savedInstanceState);
        // Must come before createControls, which uses btn_manual_entry and the toggle fields.
        ButterKnife.bind(this);

        // define que se necesita NFCS
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);

        // getDefaultAdapter returns null when the device has no NFC. Passing a null callback turns
        // off NDEF push for this activity.
        if(nfcAdapter != null) {   // el modelo puede que no tenga sensor NFC
            nfcAdapter.setNdefPushMessageCallback(null, this);
        }

        // FLAG_ACTIVITY_SINGLE_TOP sends a dispatched tag to the running instance instead of
        // starting a new copy of this activity.
        pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);

        // Controller
        lrc = LeadRetrievalController.getInstance(getApplicationContext());

        context = lrc.getContext();

        // The file name is a literal, so any other screen that reads these keys must open the same
        // name.
        prefs = context.getSharedPreferences("com.gardevan.leadretireval_preferences", Context.MODE_PRIVATE);

        userId = DataSingleton.getUserId();
        eventId = DataSingleton.getEventId();
        // getScannername must not return null here. A blank or whitespace-only name is replaced by
        // the anonymous scanner label.
        name = DataSingleton.getScanner().getScannername();

        if(TextUtils.isEmpty(name.toString().trim())){
            name = getString(R.string.anonym_scanner);

        }

        createControls();
    }


    @Override
    protected void onResume() {
        super.onResume();

        // On a device without NFC, nfcAdapter is null and this call throws. The catch logs the
        // error, and the screen goes on without tag dispatch.
        try {
            nfcAdapter.enableForegroundDispatch(this, pendingIntent, null, null);
        } catch (Exception ex) {
            Timber.v("NFC MiFare ERROR: %s", ex.getMessage());
        }

        // The count here adds temp contacts to leads. For example, 3 leads and 2 temp contacts
        // show "5", and a total of 0 hides the label.
        paintNumberOfLeads(String.valueOf(lrc.getDbManager().getCountLeads(userId, eventId) + lrc.getDbManager().getCountTempContacts(userId, eventId)));

        Event eventSelected = DataSingleton.getEventSelected();
        Event eventSelectedAgain = DataSingleton.getEventSelected();
        Timber.v("Selected event: " + eventSelected.getId() + " ---- " + eventSelectedAgain.getId());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The meeting name is saved on every pause and restored in restoreScanModeSettings, so
        // typed text survives leaving the screen.
        prefs.edit().putString("prefs:meeting_name", etMeetingName.getText().toString()).apply();
    }

    private void createControls() {

        username = (TextView) findViewById(R.id.username);
        username.setText(name);

        logout = (TextView) findViewById(R.id.logout);
        // Logout needs confirmation: only the positive dialog button calls performLogout, and the
        // negative button just closes the dialog.
        logout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // muestro ventana de confirmacion de desconexion
                AlertDialog.Builder builder = new AlertDialog.Builder(MainMenuActivity.this);
                builder.setMessage(getResources().getString(R.string.logout_advice));
                builder.setPositiveButton(getResources().getString(R.string.logout_logout),
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog,
                                    int id) {
                                dialog.dismiss();
                                performLogout();
                            }
                        });
                builder.setNegativeButton(getResources().getString(R.string.logout_cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog,
                                    int id) {
                                dialog.dismiss();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });
        btn_manual_entry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoogleAnalyticsHelper.trackEvent(GoogleAnalyticsHelper.CATEGORIES.MAIN, GoogleAnalyticsHelper.ACTIONS.CLICK, GoogleAnalyticsHelper.LABELS.MANUAL);
                VisitRequest visitRequest = fillVisitRequest();
                // fillVisitRequest sets a visit type only on its meeting branch. When the request
                // has a type and the trimmed meeting name is empty, an alert is shown and the scan
                // screen does not open.
                if (visitRequest.getVisitType() != null && TextUtils.isEmpty(visitRequest.getMeetingName())) {
                    Utils.showAlert(null, getString(R.string.meeting_rooms_name_empty), MainMenuActivity.this);
                } else {
                    startActivity(ScanContactNFCActivity.buildIntent(visitRequest, MainMenuActivity.this));

                }

            }
        });

        imageScanLeft = (ImageView) findViewById(R.id.scanWaitingLeft);
        imageScanRight = (ImageView) findViewById(R.id.scanWaitingRight);

        // Both waiting images loop forever. Each AnimatorSet is added to waitingAnimations, which
        // comes from the parent class.
        animate(imageScanLeft);
        animate(imageScanRight);

        // At creation the label counts leads only; onResume then repaints it with leads plus temp
        // contacts.
        int numberOfLeads = lrc.getDbManager().getCountLeads(userId, eventId);
        paintNumberOfLeads(String.valueOf(numberOfLeads));

        /** menu principal **/

        option_leads = (RelativeLayout) findViewById(R.id.option_leads);
        // The leads, surveys and reporting options finish this activity after starting their
        // target, so Back does not return here. The documents option leaves this activity on the
        // stack.
        option_leads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                GoogleAnalyticsHelper.trackEvent(GoogleAnalyticsHelper.CATEGORIES.MAIN, GoogleAnalyticsHelper.ACTIONS.CLICK, GoogleAnalyticsHelper.LABELS.LEADS);

                // creo el intent
                Intent intent = new Intent(MainMenuActivity.this, ContactListActivity.class);
                intent.putExtra("parent", "MainMenuActivity");

                // inicio la lista de contactos
                startActivity(intent);

                // la destruyo de momento
                finish();
            }
        });

        option_surveys = (LinearLayout) findViewById(R.id.option_surveys);
        option_surveys.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                GoogleAnalyticsHelper.trackEvent(GoogleAnalyticsHelper.CATEGORIES.MAIN, GoogleAnalyticsHelper.ACTIONS.CLICK, GoogleAnalyticsHelper.LABELS.SURVEYS);

                // creo el intent
                Intent intent = new Intent(MainMenuActivity.this, SurveyListActivity.class);

                // inicio la lista de encuestas
                startActivity(intent);

                // la destruyo de momento
                finish();
            }
        });

        option_reporting = (LinearLayout) findViewById(R.id.option_reporting);
        option_reporting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                GoogleAnalyticsHelper.trackEvent(GoogleAnalyticsHelper.CATEGORIES.MAIN, GoogleAnalyticsHelper.ACTIONS.CLICK, GoogleAnalyticsHelper.LABELS.REPORTING);

                // creo el intent
                Intent intent = new Intent(MainMenuActivity.this, DashBoardActivity.class);
                intent.putExtra("parent", "MainMenuActivity");

                // inicio el dashboard
                startActivity(intent);

                // la destruyo de momento
                finish();
            }
        });
        option_documents = (LinearLayout) findViewById(R.id.option_documents);
        option_documents.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                GoogleAnalyticsHelper.trackEvent(GoogleAnalyticsHelper.CATEGORIES.MAIN, GoogleAnalyticsHelper.ACTIONS.CLICK, GoogleAnalyticsHelper.LABELS.DOCUMENTS);

                // creo el intent
                Intent intent = new Intent(MainMenuActivity.this, DocumentsActivity.class);
                // Class.toString gives "class
                // com.gardevan.leadretrieval.view.activity.MainMenuActivity", and that whole string
                // is what gets sent.
                intent.putExtra("FROM", MainMenuActivity.class.toString());

                // inicio la lista de documentos
                startActivity(intent);

            }
        });


        // Runs last, after the bound toggles and the other controls are set up.
        configureScanModeControls();
    }

    private void configureScanModeControls() {

        // Checking In or Out unchecks and re-enables the other one and disables itself, so the
        // checked one cannot be clicked off. The choice is saved as a MeetingScanType id, and
        // uncheck events are ignored.
        CompoundButton.OnCheckedChangeListener scanAttendanceTypeListener = (buttonView, isChecked) -> {
            if(isChecked) {
                // Solo uno puede estar activado
                if(buttonView == toggleIn) {
                    toggleOut.setChecked(false);
                    toggleOut.setEnabled(true);
                    toggleIn.setEnabled(false);

                    prefs.edit().putInt("prefs:meeting_scan_type", MeetingScanType.IN.getId()).apply();
                }

                if (buttonView == toggleOut) {
                    toggleIn.setChecked(false);
                    toggleIn.setEnabled(true);
                    toggleOut.setEnabled(false);

                    prefs.edit().putInt("prefs:meeting_scan_type", MeetingScanType.OUT.getId()).apply();

                }

            }
        };

        // These listeners are attached before the restore step, so restoring In/Out runs them and
        // saves the stored direction again.
        toggleIn.setOnCheckedChangeListener(scanAttendanceTypeListener);
        toggleOut.setOnCheckedChangeListener(scanAttendanceTypeListener);

        // Runs before the mode listener below is attached, so restoring the saved mode does not
        // call onScanModeSelected: no camera change and no analytics event.
        restoreScanModeSettings();

        CompoundButton.OnCheckedChangeListener listener = (buttonView, isChecked) -> {
            if (isChecked) {
                if (buttonView == toggleAdvanced) {
                    onScanModeSelected(ScanMode.ADVANCED);
                } else if (buttonView == toggleMeeting) {
                    onScanModeSelected(ScanMode.MEETING);
                } else if (buttonView == toggleFast) {
                    // If the workgroup forbids fast scan, the toggle is unchecked again and a
                    // toast is shown. That uncheck re-enters this listener with isChecked false
                    // and is ignored, and the previous mode stays checked.
                    if (fastScanAllowed) {
                        onScanModeSelected(ScanMode.FAST);
                    } else {
                        toggleFast.setChecked(false);
                        Utils.showToastShort(context, R.string.no_fast_scan_mode);
                    }
                }
            }
        };

        toggleAdvanced.setOnCheckedChangeListener(listener);
        toggleFast.setOnCheckedChangeListener(listener);
        toggleMeeting.setOnCheckedChangeListener(listener);
    }

    private void restoreScanModeSettings() {

        // If fromName returns null, the mode falls back to ADVANCED.
        ScanMode scanMode = ScanMode.fromName(prefs.getString("prefs:scan_mode", ""));
        if (scanMode == null) {
            scanMode = ScanMode.ADVANCED;
        }

        // If a workgroup exists without fast scan, a saved FAST becomes ADVANCED and is written
        // back, and fast is blocked for this instance. With no workgroup, fast stays allowed.
        if (DataSingleton.getWorkgroup() != null && !DataSingleton.getWorkgroup().fastScanModeAvailable()) {
            if (scanMode == ScanMode.FAST) {
                scanMode = ScanMode.ADVANCED;
                prefs.edit().putString("prefs:scan_mode", scanMode.name()).apply();
            }
            fastScanAllowed = false;
        }
        setScanMode(scanMode);

        // Obtener valores saved y definir los toggles
        etMeetingName.setText(prefs.getString("prefs:meeting_name", ""));
        // Both toggles read the same key with IN as the default. A fresh install checks In only, a
        // stored OUT id checks Out only, and any other stored id leaves both unchecked.
        toggleIn.setChecked(prefs.getInt("prefs:meeting_scan_type", MeetingScanType.IN.getId()) == MeetingScanType.IN.getId());
        toggleOut.setChecked(prefs.getInt("prefs:meeting_scan_type",MeetingScanType.IN.getId()) == MeetingScanType.OUT.getId());
    }

    private void onScanModeSelected(ScanMode scanMode) {
        setScanMode(scanMode);
        // isQrEvent and activateCamera come from the parent class. On QR events the camera is
        // active only in advanced mode.
        if (isQrEvent) {
            activateCamera(scanMode == ScanMode.ADVANCED);
        }

        // The analytics value is 1 when the mode is FAST and 0 for the other modes.
        GoogleAnalyticsHelper.trackEvent(GoogleAnalyticsHelper.CATEGORIES.MAIN, GoogleAnalyticsHelper.ACTIONS.TOGGLE, GoogleAnalyticsHelper.LABELS.FASTSCAN, scanMode == ScanMode.FAST ? 1L : 0L);
    }

    /**
     * Saves the mode name, plus a FAST_SCAN flag that is true for both FAST and MEETING, then
     * syncs the toggles to the chosen mode.
     */
    private void setScanMode(ScanMode scanMode) {
        prefs.edit().putString("prefs:scan_mode", scanMode.name()).apply();
        prefs.edit().putBoolean("FAST_SCAN", scanMode == ScanMode.FAST || scanMode == ScanMode.MEETING).apply();

        // Unchecks come first. Each setChecked re-enters the mode listener: unchecks are ignored,
        // and a check calls setScanMode again with the same mode, where every condition already
        // holds. For example, ADVANCED to MEETING by click unchecks advanced and recurses no
        // further.
        if (toggleAdvanced.isChecked() && scanMode != ScanMode.ADVANCED) toggleAdvanced.setChecked(false);
        if (toggleFast.isChecked() && scanMode != ScanMode.FAST) toggleFast.setChecked(false);
        if (toggleMeeting.isChecked() && scanMode != ScanMode.MEETING) toggleMeeting.setChecked(false);
        if (!toggleAdvanced.isChecked() && scanMode == ScanMode.ADVANCED) toggleAdvanced.setChecked(true);
        if (!toggleFast.isChecked() && scanMode == ScanMode.FAST) toggleFast.setChecked(true);
        if (!toggleMeeting.isChecked() && scanMode == ScanMode.MEETING) toggleMeeting.setChecked(true);

        // The selected toggle is disabled so it cannot be clicked off, and exactly one mode stays
        // chosen.
        toggleAdvanced.setEnabled(scanMode != ScanMode.ADVANCED);
        toggleFast.setEnabled(scanMode != ScanMode.FAST);
        toggleMeeting.setEnabled(scanMode != ScanMode.MEETING);

        // INVISIBLE keeps the meeting panel's space in the layout when another mode is active.
        layoutModeMeeting.setVisibility(scanMode == ScanMode.MEETING ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    protected VisitRequest fillVisitRequest() {
        // The trimmed name is written back to the field, so "  Room A " is both shown and sent as
        // "Room A".
        String meetingName = etMeetingName.getText().toString().trim();
        etMeetingName.setText(meetingName);

        if (toggleMeeting.isChecked()) {
            MeetingScanType mode;
            // Out is used only when its toggle is checked. Otherwise the direction is IN, even
            // when neither toggle is checked.
            if (toggleOut.isChecked()) {
                mode = MeetingScanType.OUT;
            } else {
                mode = MeetingScanType.IN;
            }

            return new VisitRequest(mode.getId(), meetingName);
        } else {
            return new VisitRequest();
        }
    }

    /**
     * Loads the nfc_waiting animator set and loops it by restarting the set in onAnimationEnd; the
     * animator passed there is the set itself.
     */
    private void animate(ImageView imageView) {

        AnimatorSet animSet = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.nfc_waiting);
        animSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                animator.start();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animSet.setTarget(imageView);
        animSet.start();
        waitingAnimations.add(animSet);
    }

    private void paintNumberOfLeads(String lbl_content) {
        TextView lbl_counter = (TextView) findViewById(R.id.lbl_main_counter);

        // The label is hidden for "", " " or "0". Callers pass String.valueOf of an int, so only
        // "0" hides it, and negative counts are shown.
        if (!lbl_content.equals("") && !lbl_content.equals(" ") && !lbl_content.equals("0")) {
            lbl_counter.setVisibility(View.VISIBLE);
            lbl_counter.setText(lbl_content);
        } else {
            lbl_counter.setVisibility(View.GONE);
        }

    }

}
