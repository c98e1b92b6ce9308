/*
 * Scans attendee badges, either through the NFC badge reader base class or, for events flagged as
 * QR/barcode events, through a ZBar camera view. Subclasses supply layout and menu resource ids
 * through setLayouts and setMenuConfig before onCreate runs, and onCreate then fixes the mode
 * once, prepares preferences, the controller and a progress dialog, and wires the camera views.
 * Each accepted QR code or NFC badge becomes a Contact plus a VisitRequest, which go with the
 * stored session ticket to ProfileManager for the profile lookup. The scan-mode preference decides
 * whether the camera stays armed between scans or shuts off after a timeout.
 */
package com.gardevan.leadretrieval.view.activity;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.valrivia.leadretrieval.R;
import com.gardevan.leadretrieval.api.requests.VisitRequest;
import com.gardevan.leadretrieval.controller.LeadRetrievalController;
import com.gardevan.leadretrieval.helpers.Utils;
import com.gardevan.leadretrieval.managers.LogoutManager;
import com.gardevan.leadretrieval.managers.ProfileManager;
import com.gardevan.leadretrieval.model.AttendeeQRMWC;
import com.gardevan.leadretrieval.model.EventType;
import com.gardevan.leadretrieval.model.ScanMode;
import com.gardevan.leadretrieval.model.TempSession;
import com.gardevan.leadretrieval.model.contact.Contact;
import com.gardevan.leadretrieval.model.contact.ContactMapper;
import com.gardevan.leadretrieval.nfc.AttendeeData;
import com.gardevan.leadretrieval.nfc.BadgeReaderActivity;
import com.gardevan.leadretrieval.singleton.DataSingleton;
import com.gardevan.leadretrieval.utils.MultiUserUtils;
import com.gardevan.leadretrieval.utils.analytics.GoogleAnalyticsHelper;
import com.gardevan.leadretrieval.utils.nfc.NfcUtils;

import java.util.Calendar;
import java.util.Date;

import me.dm7.barcodescanner.zbar.Result;
import me.dm7.barcodescanner.zbar.ZBarScannerView;

import timber.log.Timber;

public class LeadRetrievalNFCActivity extends BadgeReaderActivity
        implements ZBarScannerView.ResultHandler {

    private String userId;
    private String eventId;
    private NfcAdapter nfcAdapter;
    private Contact userContactToSend;
    private ProgressDialog progress;
    private LeadRetrievalController lrc;
    /**
     * Set once in onCreate from the selected event; it picks between the camera path and the NFC
     * path for the whole life of the activity.
     */
    protected boolean isQrEvent = false;
    private SharedPreferences prefs;
    /**
     * Layout and menu ids default to -1, meaning not configured; a subclass must set them before
     * onCreate because setContentView uses layoutView first.
     */
    private int layoutView = -1;
    private int layoutHeader = -1;
    private int layoutCamera = -1;
    private int layoutTapCamera = -1;
    private int layoutNFC = -1;
    private boolean showHome = true;
    private int menuConfig = -1;
    private int section = -1;
    private boolean fromSettings = false;
    private int scanCorrect = -1;
    private int scanType = -1;
    /**
     * lastScan and tsLastScan remember the last accepted QR code and when it was accepted, so
     * handleResult can drop repeats in fast mode.
     */
    private String lastScan;

    //QR CAMERA
    private ZBarScannerView mScannerView = null;
    protected ViewGroup CameraLayout = null;
    protected ViewGroup CameraTapLayout = null;
    protected ViewGroup NFCLayout = null;
    protected ImageView eventLogo = null;
    private CountDownTimer countDownTimer = null;
    /**
     * Tracks whether startCamera has already run, so activateCamera resumes the preview instead of
     * starting the camera a second time.
     */
    private boolean cameraIsPreviewing = false;
    private long tsLastScan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the layout id from setLayouts must already be in place.
        setContentView(layoutView);
        final ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            // A header id above -1 shows the title with an up arrow, -2 leaves the action bar as
            // it is, and any other value such as the default -1 hides it.
            if (layoutHeader > -1) {
                actionBar.setDisplayShowTitleEnabled(true);
                actionBar.setDisplayUseLogoEnabled(false);
                actionBar.setDisplayShowHomeEnabled(false);
                actionBar.setDisplayHomeAsUpEnabled(true);
            } else if (layoutHeader != -2){
                actionBar.hide();
            }
        }

        Intent intent = getIntent();
        // Missing extras fall back to section 1, not from settings, and scan type 2.
        section = intent.getIntExtra("fromSection", 1);
        fromSettings = intent.getBooleanExtra("fromSettings", false);
        scanType = intent.getIntExtra("scanType", 2);

        // Read before prepareActivity so that NFC controls are only created for non-QR events.
        isQrEvent = DataSingleton.getEventSelected().isQRBarcodeEvent();
        prepareActivity();

        if (isQrEvent) {
            loadQRCamera();
            // Cleared before super.onCreate runs, so the badge reader is switched off for QR
            // events.
            this.enableBageReader = false;
        }
        super.onCreate(savedInstanceState);
    }

    protected void loadQRCamera() {
        // Only subclasses that used the five-argument setLayouts get camera views; otherwise
        // layoutCamera stays -1 and nothing is wired.
        if (layoutCamera > -1) {
            CameraLayout = (ViewGroup) findViewById(layoutCamera);
            CameraTapLayout = (ViewGroup) findViewById(layoutTapCamera);
            NFCLayout = (ViewGroup) findViewById(layoutNFC);


            CameraTapLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping arms the camera; outside fast mode it gets a timeout, in fast mode
                    // it stays on.
                    activateCamera(!isFastScan());
                }
            });
            drawQRNFCLayout(false);

            // Programmatically initialize the scanner view
            if (mScannerView == null) {
                mScannerView = new ZBarScannerView(this);
            }
            if (CameraLayout != null) {
                // Emptied first so that a repeated call leaves just one scanner view inside the
                // container.
                CameraLayout.removeAllViews();
                CameraLayout.addView(mScannerView);
            }
        }
    }
    public void activateCamera(final boolean withTimeout){
        // Does nothing for NFC events or before loadQRCamera has created the scanner view.
        if (!isQrEvent)
            return;
        if( mScannerView == null)
            return;

        // The handler is set again on every activation so results keep reaching handleResult.
        mScannerView.setResultHandler(this);
        if (mScannerView != null && !cameraIsPreviewing) {
            mScannerView.startCamera();
        }
        if (mScannerView != null && cameraIsPreviewing) {
            mScannerView.resumeCameraPreview(this);
        }
        cameraIsPreviewing = true;
        drawQRNFCLayout(true);

        // Any earlier timer is cancelled so only one timeout is pending at a time.
        if (countDownTimer != null)
            countDownTimer.cancel();
        if (withTimeout) {
            // A single 50-second countdown: when it finishes, the camera is stopped and the screen
            // drops back to the tap button, so the next activation calls startCamera again.
            countDownTimer = new CountDownTimer(50000, 50000) {
                @Override
                public void onTick(long l) {
                }

                @Override
                public void onFinish() {
                    drawQRNFCLayout(false);
                    mScannerView.stopCamera();
                    cameraIsPreviewing = false;
                }
            }.start();
        }
    }
    protected void drawQRNFCLayout(boolean cameraActive){
        // Returns when no camera layout id was configured.
        if (layoutCamera <=0)
            return;
        if (eventLogo != null)
            eventLogo.setVisibility(View.GONE);
        // The tap button stays visible in both states; the camera view shows only in fast mode or
        // while active, and the NFC area is hidden in both cases.
        if (isFastScan() || cameraActive) {
            CameraTapLayout.setVisibility(View.VISIBLE); //QR Code Button
            CameraLayout.setVisibility(View.VISIBLE); //CAMERA
            NFCLayout.setVisibility(View.GONE); //NFC BUTTON
        }else{
            CameraTapLayout.setVisibility(View.VISIBLE);
            CameraLayout.setVisibility(View.GONE);
            NFCLayout.setVisibility(View.GONE);
        }
    }
    @Override
    protected void onResume() {
        super.onResume();

        if (isQrEvent && mScannerView != null) {
            // In fast mode the camera is restarted with no timeout, because isFastScan is true and
            // its negation is false; otherwise only the tap button is shown.
            if (isFastScan()) {
                activateCamera(!isFastScan());
            } else {
                drawQRNFCLayout(false);
            }
        }

        // For NFC events the camera views are hidden and the NFC area is shown, each only if its
        // layout id was configured.
        if( !isQrEvent){
            if (layoutCamera > -1) {
                CameraLayout = (ViewGroup) findViewById(layoutCamera);
                CameraLayout.setVisibility(View.GONE);
            }
            if (layoutTapCamera > -1) {
                CameraTapLayout = (ViewGroup) findViewById(layoutTapCamera);
                if (CameraTapLayout != null)
                CameraTapLayout.setVisibility(View.GONE);
            }
            if (layoutNFC > -1) {
                NFCLayout = (ViewGroup) findViewById(layoutNFC);
                if (NFCLayout != null)
                NFCLayout.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isQrEvent && mScannerView != null) {
                // The flag is reset with the stop so the next activateCamera starts the camera
                // instead of resuming a stopped preview.
                mScannerView.stopCamera();
                cameraIsPreviewing = false;
        }

    }
    private void prepareActivity() {
        // init globals
        lrc = LeadRetrievalController.getInstance(this.getApplicationContext());
        // The same preferences file is read again in performLogout.
        prefs = this.getSharedPreferences(
                "com.gardevan.leadretireval_preferences", Context.MODE_PRIVATE);
        userId = DataSingleton.getUserId();
        eventId = DataSingleton.getEventId();

        // One shared progress dialog, handed to ProfileManager on every profile lookup.
        progress = new ProgressDialog(this);
        progress.setMessage(this.getResources().getString(R.string.scanContactByIdLocator_loading_message));

        eventLogo = (ImageView) findViewById(R.id.event_logo);

        // NFC stuff
        if (!isQrEvent) {
            createNfcControls();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // With no menu resource set, no items are added but the menu is still reported as shown.
        if (menuConfig != -1) {
            // Inflate the menu; this adds items to the action bar if it is present.
            this.getMenuInflater().inflate(menuConfig, menu);

            // hide tags for anything but admin role
            MenuItem tagsitem = menu.findItem(R.id.action_tags);
            if (tagsitem != null) {
                // The stored role wins; DataSingleton.getRole() is only the fallback. Only the
                // exact string "admin" shows the tags item.
                String role = prefs.getString("pref_role", DataSingleton.getRole());
                if ("admin".equals(role)) {
                    tagsitem.setVisible(true);
                } else {
                    tagsitem.setVisible(false);
                }
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent i = null;

        switch (item.getItemId()) {
            case R.id.action_tags:
                i = new Intent(this,TagsActivity.class);
                i.putExtra("PARAM_FIRST_RUN", false);
                this.startActivity(i);
                return true;
            case R.id.action_conditions:
                i = new Intent(this,TermsActivity.class);
                i.putExtra("fromSubmenu", true);
                i.putExtra("parent", "MainMenuActivity");
                this.startActivity(i);
                return true;
            case R.id.action_settings:
                i = new Intent(this, NFCCheckerActivity.class);
                i.putExtra("fromSettings", true);
                i.putExtra("parent", "MainMenuActivity");
                this.startActivity(i);
                return true;
            case R.id.action_user_settings:
                i = new Intent(this, UserSettingsActivity.class);
                this.startActivity(i);
                return true;
            case R.id.action_device_info:
                i = new Intent(this,DeviceInfoActivity.class);
                i.putExtra("parent", "MainMenuActivity");
                this.startActivity(i);
                return true;
            case R.id.action_logout:
                performLogout();
                return true;
            case R.id.action_tutorial:
                i = new Intent(this,TutorialActivity.class);
                i.putExtra(TutorialActivity.PARAM_FIRST_RUN, false);
                this.startActivity(i);
                return true;

            case android.R.id.home:
                onBackPressed();
                return true;

            // Any item not listed above closes the activity.
            default:
                finish();
                return true;

        }

    }

    public int getLayoutView() {
        return layoutView;
    }

    public int getLayoutHeader() {
        return layoutHeader;
    }

    /**
     * This overload leaves the camera, tap and NFC ids at -1, so a screen set up this way gets no
     * QR camera views.
     */
    public void setLayouts(int layoutView, int layoutHeader) {
        this.layoutView = layoutView;
        this.layoutHeader = layoutHeader;
    }
    public void setLayouts(int layoutView, int layoutHeader, int layoutCamera, int layoutTapCamera, int layoutNFC) {
        this.layoutView = layoutView;
        this.layoutHeader = layoutHeader;
        this.layoutCamera = layoutCamera;
        this.layoutTapCamera = layoutTapCamera;
        this.layoutNFC = layoutNFC;
    }

    public int getMenuConfig() {
        return menuConfig;
    }

    public void setMenuConfig(int menuConfig) {
        this.menuConfig = menuConfig;
    }

    public boolean isShowHome() {
        return showHome;
    }

    public void setShowHome(boolean showHome) {
        this.showHome = showHome;
    }

    void alert (String message)
    {
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        AlertDialog diag = bld.create();
        diag.show();
    }


    @Override
    public void handleResult(Result result) {
        String scanCode = result.getContents();

        Log.d("SCAN", "*********************************************");
        Log.d("SCAN", "Barcode scanned: " + scanCode);
        Log.d("SCAN", "*********************************************");

        // In fast mode the same code again within 10 seconds is ignored and the camera re-armed.
        // Example: code A accepted at t=0, A again at t=4000 is dropped, A at t=12000 is
        // processed. A dropped repeat does not move tsLastScan, so the window runs from the last
        // accepted scan.
        if (scanCode != null && scanCode.equals(lastScan) &&
                (System.currentTimeMillis() < tsLastScan + 10000L) &&
                isFastScan()) {
            Timber.d("Repeated scan");
            activateCamera(false);
            return;
        } else {
            lastScan = scanCode;
            tsLastScan = System.currentTimeMillis();
        }

        // For EventType.MWC QR events the payload is parsed into an attendee record, and its
        // registration number becomes the id locator; an unparsable payload shows a read error and
        // re-arms the camera.
        if (DataSingleton.getEventSelected().getType() == EventType.MWC && DataSingleton.getEventSelected().isQRBarcodeEvent()) {
            AttendeeQRMWC attendeeQR = AttendeeQRMWC.getFromQr(scanCode);
            if (attendeeQR == null) {
                Toast.makeText(LeadRetrievalNFCActivity.this, getResources().getString(R.string.scanContactNFC_read_error), Toast.LENGTH_LONG).show();
                activateCamera(!isFastScan());
                return;
            } else {
                // use registration number as idLocator
                scanCode = attendeeQR.getRegistrationNumber();
            }

        } else {
            // Other events accept only codes exactly 26 characters long; any other length is
            // dropped with no message and the camera is re-armed.
            if (scanCode.length() != 26) {
                activateCamera(!isFastScan());
                return;
            }
        }

        GoogleAnalyticsHelper.trackEvent(GoogleAnalyticsHelper.CATEGORIES.MAIN, GoogleAnalyticsHelper.ACTIONS.QR_SCAN, GoogleAnalyticsHelper.LABELS.ATTENDEE);

        final Contact contact = new Contact();
        contact.setEventId(eventId);
        contact.setScanDate(String.valueOf(new Date().getTime()));
        contact.setEventId(eventId);
        contact.setScannerid(userId);
        contact.setIdLocator(scanCode);
        contact.setScanDate(String.valueOf(Calendar.getInstance().getTimeInMillis()));
        ProfileManager pm = new ProfileManager(this.getApplicationContext());
        // A null request means a validation alert was already shown, so no lookup is made.
        VisitRequest vr = this.checkVisitRequest();

        if (vr != null) {
            vr.setIdLocator(contact.getIdLocator());
            // The ticket key comes from MultiUserUtils, so it is read under the preference name
            // for the current user; it falls back to an empty string.
            String ticket = prefs.getString(MultiUserUtils.getPreferenceName("pref_ticket", prefs), "");
            pm.getUserProfileByIdLocator(ticket, vr, progress, this, contact);
        }

        // Only fast mode re-arms the camera here; otherwise the next scan needs another tap.
        if (isFastScan()) {
            activateCamera(!isFastScan());
        }
    }
    /**
     * Starts from the subclass hook, or an empty request when the hook returns null, then applies
     * checks; returning null tells callers to skip the lookup.
     */
    private VisitRequest checkVisitRequest() {
        VisitRequest request = this.fillVisitRequest();
        if (request == null)
            request = new VisitRequest();

        //anyadir validadores que requieran en cada caso
        if (request.getVisitType() != null && TextUtils.isEmpty(request.getMeetingName())){
            Utils.showAlert(null, getString(R.string.meeting_rooms_name_empty), LeadRetrievalNFCActivity.this);
            return null;
        }

        return request;
    }
    private Contact obtainContact(){
        if (userContactToSend == null) {
            try {
                if (userId != null) {
                    userContactToSend = ContactMapper.User2Contact(lrc.getDbManager().findUserProfile(userId));
                    userContactToSend.setEventId(eventId);
                    userContactToSend.setScanDate(String.valueOf(new Date().getTime()));
                }
            }catch (Exception e){
                Toast.makeText(LeadRetrievalNFCActivity.this, getResources().getString(R.string.scanContactNFC_nfc_getting), Toast.LENGTH_LONG).show();
            }
        }
        return userContactToSend;
    }
    private void createNfcControls(){
        // Get basic NFC adapter.
        nfcAdapter = NfcUtils.getNfcAdapter(this);
        if (nfcAdapter != null && !nfcAdapter.isEnabled()) {
            Toast.makeText(LeadRetrievalNFCActivity.this, getResources().getString(R.string.scanContactNFC_nfc_disabled), Toast.LENGTH_LONG).show();

            // Before Honeycomb MR1 a second toast about Beam follows the disabled message.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1) {
                Toast.makeText(LeadRetrievalNFCActivity.this, getResources().getString(R.string.scanContactNFC_beam), Toast.LENGTH_LONG).show();
            }
        }
    }
    @Override
    public void onAttendeeReceived(AttendeeData attendeeData) {
        try {
            if (attendeeData != null) {
                GoogleAnalyticsHelper.trackEvent(GoogleAnalyticsHelper.CATEGORIES.MAIN, GoogleAnalyticsHelper.ACTIONS.SCAN, GoogleAnalyticsHelper.LABELS.ATTENDEE);
                Contact contact = ContactMapper.AttendeeData2Contact(attendeeData);
                // A badge without an id locator is reported as not a badge, and no lookup is made.
                if (contact.getIdLocator() != null && !TextUtils.isEmpty(contact.getIdLocator())) {
                    contact.setEventId(eventId);
                    contact.setScannerid(userId);
                    contact.setEventCode(attendeeData.getEdition());
                    contact.setScanDate(String.valueOf(Calendar.getInstance().getTimeInMillis()));
                    ProfileManager pm = new ProfileManager(this.getApplicationContext());
                    VisitRequest vr = this.checkVisitRequest();
                    if (vr != null) {
                        vr.setIdLocator(contact.getIdLocator());
                        pm.getUserProfileByIdLocator(prefs.getString(MultiUserUtils.getPreferenceName("pref_ticket", prefs), ""), vr, progress, this, contact);
                    }
                } else {
                    Toast.makeText(LeadRetrievalNFCActivity.this, getResources().getString(R.string.scanContactNFC_read_error_not_badge), Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(LeadRetrievalNFCActivity.this, getResources().getString(R.string.scanContactNFC_read_error), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Toast.makeText(LeadRetrievalNFCActivity.this, getResources().getString(R.string.scanContactNFC_read_error), Toast.LENGTH_LONG).show();
        }
    }

    public void performLogout() {
        // A local dialog and preferences are used here instead of the activity fields.
        final ProgressDialog progress = new ProgressDialog(this);

        SharedPreferences prefs = this.getSharedPreferences(
                "com.gardevan.leadretireval_preferences", Context.MODE_PRIVATE);

        String ticket = prefs.getString(MultiUserUtils.getPreferenceName("pref_ticket", prefs), "");

        LogoutManager lm = new LogoutManager(this.getApplicationContext());
        lm.performLogout(ticket, progress, this);
    }

    /**
     * True for FAST and MEETING modes. Returns false before prepareActivity has loaded prefs, or
     * when the stored mode maps to anything else.
     */
    public boolean isFastScan() {
        if (prefs != null) {
            String requestedScanMode = prefs.getString("prefs:scan_mode", "");
            ScanMode mode = ScanMode.fromName(requestedScanMode);
            return mode == ScanMode.FAST || mode == ScanMode.MEETING;
        }
        return false;
    }


    /**
     * Subclasses return a pre-filled VisitRequest; this base version returns null, so
     * checkVisitRequest falls back to an empty request.
     */
    protected VisitRequest fillVisitRequest() {
        return null;
    }

    public class LeadRetrievalUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            // Only when a ticket exists, the current user, ticket and event are saved as a
            // TempSession through the controller's database manager.
            if (!TextUtils.isEmpty(DataSingleton.getTicket())) {
                LeadRetrievalController lrc = LeadRetrievalController.getInstance(LeadRetrievalNFCActivity.this.getApplicationContext());
                TempSession session = new TempSession(DataSingleton.getUserId(),DataSingleton.getTicket(),DataSingleton.getEventId());
                lrc.getDbManager().insertTempSession(session);
            }
        }
    }
}
