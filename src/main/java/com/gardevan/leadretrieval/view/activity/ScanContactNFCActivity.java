/*
 * Shows a badge-scanning screen that reads a contact either by NFC (scanType 0 or 1) or from a
 * badge number typed by hand (any other scanType). onCreate reads the fromSection, fromSettings
 * and scanType extras, picks one of three layouts, and fills the shared session fields in
 * createGeneralControls before wiring the manual or NFC controls. A typed number goes to
 * ProfileManager together with the session ticket and a VisitRequest. Badge reads arrive through
 * the overridden onAttendeeReceived. In section 1 with scanType 1 the attendee is mapped to a
 * Contact and looked up the same way; in other sections the screen only records whether the read
 * worked and closes.
 */
package com.gardevan.leadretrieval.view.activity;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.valrivia.leadretrieval.R;
import com.gardevan.leadretrieval.api.requests.VisitRequest;
import com.gardevan.leadretrieval.controller.LeadRetrievalController;
import com.gardevan.leadretrieval.managers.LogoutManager;
import com.gardevan.leadretrieval.managers.ProfileManager;
import com.gardevan.leadretrieval.model.TempSession;
import com.gardevan.leadretrieval.model.contact.Contact;
import com.gardevan.leadretrieval.model.contact.ContactMapper;
import com.gardevan.leadretrieval.nfc.AttendeeData;
import com.gardevan.leadretrieval.nfc.BadgeReaderActivity;
import com.gardevan.leadretrieval.singleton.DataSingleton;
import com.gardevan.leadretrieval.utils.ImageUtils;
import com.gardevan.leadretrieval.utils.MultiUserUtils;
import com.gardevan.leadretrieval.utils.analytics.GoogleAnalyticsHelper;
import com.gardevan.leadretrieval.utils.nfc.NfcUtils;

import java.util.Calendar;
import java.util.Date;

public class ScanContactNFCActivity extends BadgeReaderActivity implements View.OnClickListener {
    /**
     * Set from the "fromSection" extra, which defaults to 1. Section 1 is the Leads scan flow.
     * Section 3 is set by buildIntent and suppresses the NFCCheckerActivity hand-off. Any other
     * value is treated as a checker run by onAttendeeReceived.
     */
    private int section = -1;
    private boolean fromSettings = false;
    /**
     * Stays -1 until a read arrives, then becomes 1 for a non-null AttendeeData or 0 for null;
     * this value is what NFCCheckerActivity receives.
     */
    private int scanCorrect = -1;
    /**
     * 0 selects the device layout and 1 the mifare layout, both with NFC controls; every other
     * value selects the manual badge-number layout.
     */
    private int scanType = -1;
    private LeadRetrievalController lrc;
    private SharedPreferences prefs;
    private String userId;
    private String eventId;
    private NfcAdapter nfcAdapter;
    /* Scan by ID Locator */
    EditText txtIdLocator;
    private ProgressDialog progress;
    /**
     * Read from preferences in createGeneralControls and may be null; the manual scan refuses to
     * send a request while it is empty.
     */
    String ticket;
    private LinearLayout btn_manual_entry;
    private LinearLayout btn_mew_manual_lead;
    private AlertDialog.Builder builder;
    private AlertDialog dialog;
    private ImageView imageView;
    private ImageView triangle_manual_entry;

    private Contact userContactToSend;

    /**
     * Opens the manual-entry layout (scanType 2) in section 3 and carries the VisitRequest that
     * the lookup later reuses, so only its id locator gets overwritten.
     */
    public static Intent buildIntent(VisitRequest visit, Activity activity) {
        Intent intent = new Intent(activity, ScanContactNFCActivity.class);
        // Stored as a Serializable extra; both scan paths read it back with getSerializableExtra
        // under the same key.
        intent.putExtra("arg:visit_request", visit);
        intent.putExtra("scanType", 2);
        intent.putExtra("fromSection", 3);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set the GUI depending on the type of Scan Contact
        section = getIntent().getIntExtra("fromSection",
                1);
        fromSettings = getIntent().getBooleanExtra("fromSettings",
                false);
        // Defaults to 2, so an intent without this extra gets the manual-entry layout.
        scanType = getIntent().getIntExtra("scanType",
                2);

        // Only the manual layout has the info icon, so only that branch registers this activity as
        // its click listener.
        if (scanType == 0) {
            setContentView(R.layout.activity_scancontact_device);
        } else if (scanType == 1) {
            setContentView(R.layout.activity_scancontact_mifare);
        } else {
            setContentView(R.layout.activity_scancontactnfc);
            imageView = (ImageView) findViewById(R.id.imageViewInfoDialog);
            imageView.setOnClickListener(this);
        }

        // Home-as-up is turned on so that android.R.id.home reaches onOptionsItemSelected, which
        // finishes the screen.
        ActionBar ab = getActionBar();
        ab.setDisplayShowTitleEnabled(true);
        ab.setDisplayUseLogoEnabled(false);
        ab.setDisplayShowHomeEnabled(false);
        ab.setDisplayHomeAsUpEnabled(true);

        // Fills the controller, preferences, user, event, ticket and progress-dialog fields that
        // both scan paths read later.
        createGeneralControls();

        // Every scanType other than 0 or 1 takes the manual path, matching the layout chosen
        // above.
        if (scanType != 0 && scanType != 1) {
            createManualControls();
        } else {
            createNfcControls(scanType);
        }

        // These views are looked up whatever the scanType, so each of the three layouts needs
        // these ids; a missing one makes findViewById return null and the next call throw.
        triangle_manual_entry = (ImageView) findViewById(R.id.triangle_manual_entry);
        triangle_manual_entry.setImageDrawable(ImageUtils.overlayColor(getApplicationContext(), R.drawable.bottom_triangle, R.color.submenu_selected));
        btn_mew_manual_lead = (LinearLayout) findViewById(R.id.btn_mew_manual_lead);
        btn_mew_manual_lead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ScanContactNFCActivity.this, NewManualLeadActivity.class);
                startActivity(intent);
                // Finishing after the launch takes this scan screen off the back stack, so going
                // back from the manual lead form does not return here.
                finish();
            }
        });
    }

    /**
     * Runs on every resume. It returns early in the NFC layouts, where txtIdLocator is never
     * assigned.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The ID Locator field only exists in manual scan mode
        if (txtIdLocator == null) {
            return;
        }
        // The 200 ms delay gives the window time to settle before the soft keyboard is requested
        // for the badge-number field.
        txtIdLocator.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(txtIdLocator, 0);
                txtIdLocator.requestFocus();
            }
        }, 200);
    }

    private Contact obtainContact() {
        if (userContactToSend == null) {
            try {
                if (userId != null) {
                    userContactToSend = ContactMapper.User2Contact(lrc.getDbManager().findUserProfile(userId));
                    // Set the session parameters to the new Contact
                    userContactToSend.setEventId(eventId);
                    userContactToSend.setScanDate(String.valueOf(new Date().getTime()));
                }
            } catch (Exception e) {
                Toast.makeText(
                        this,
                        getResources().getString(R.string.scanContactNFC_nfc_getting),
                        Toast.LENGTH_LONG).show();
            }
        }
        return userContactToSend;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.actionbar_logout, menu);
        return true;
    }

    private void createGeneralControls() {
        lrc = LeadRetrievalController.getInstance(getApplicationContext());

        // Get the shared preferences to store the session parameters
        prefs = getSharedPreferences(
                "com.gardevan.leadretireval_preferences",
                Context.MODE_PRIVATE);
        // The user and event come from DataSingleton, but the ticket comes from preferences under
        // a per-user key name built by MultiUserUtils.
        userId = DataSingleton.getUserId();
        // Get the eventId of the session
        eventId = DataSingleton.getEventId();
        // get ticket from sessionevent
        ticket = prefs.getString(MultiUserUtils.getPreferenceName("pref_ticket", prefs), null);
        // One dialog is shared by the manual and NFC lookups and handed to ProfileManager, which
        // gets it along with each request.
        progress = new ProgressDialog(this);

        progress.setMessage(getResources().getString(R.string.scanContactByIdLocator_loading_message));
    }

    private void createNfcControls(int scanType) {
        nfcAdapter = NfcUtils.getNfcAdapter(this);
        // A device with no adapter gets no message at all. A disabled adapter only triggers a
        // toast, and the waiting animation below starts in both cases.
        if (nfcAdapter != null) {
            if (!nfcAdapter.isEnabled()) {
                // Show a toast with the response
                Toast.makeText(
                        this,
                        getResources().getString(R.string.scanContactNFC_nfc_disabled),
                        Toast.LENGTH_LONG).show();
                // The extra Beam toast shows only when NFC is disabled and the platform is older
                // than API 12.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1) { // Android Beam is not
                    // present
                    Toast.makeText(
                            this,
                            getResources().getString(R.string.scanContactNFC_beam),
                            Toast.LENGTH_LONG).show();
                }
            }
        }

        // Both NFC layouts must contain these two views, since animate targets them directly.
        ImageView left = (ImageView) findViewById(R.id.scanWaitingLeft);
        ImageView right = (ImageView) findViewById(R.id.scanWaitingRight);

        animate(left);
        animate(right);
    }

    /**
     * Restarting on end makes the set loop until onDestroy stops it.
     */
    private void animate(final ImageView view) {
        // Each call inflates a fresh AnimatorSet from the same resource, so the left and right
        // images animate independently.
        AnimatorSet set = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.nfc_waiting);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animation.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        set.setTarget(view);
        set.start();
        // The set is kept in the inherited waitingAnimations list so that it can be stopped later.
        waitingAnimations.add(set);
    }

    private void createManualControls() {
        // Get the EditText where to put the ID Locator
        txtIdLocator = (EditText) findViewById(R.id.txt_scanContact_idlocator);

        /*
         * Call a Scan by ID Locator after hitting the Scan button
		 */
        Button bttn_scanByIdLocator = (Button) this
                .findViewById(R.id.bttn_scanContactNFC_scan);
        // The checks run in a fixed order before any request is sent: the user's own badge, then
        // an empty field, then a missing ticket.
        bttn_scanByIdLocator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String badgeNumber = txtIdLocator.getText().toString();
                    // Compared case-insensitively: if the user's own locator is "AB12", typing
                    // "ab12" shows the unsupported toast and sends nothing. A null own locator
                    // never matches.
                    if (badgeNumber.equalsIgnoreCase(DataSingleton.getIdLocator())) {
                        Toast.makeText(
                                ScanContactNFCActivity.this,
                                getResources().getString(R.string.scanContactNFC_unsupported),
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (TextUtils.isEmpty(badgeNumber)) {
                        Toast.makeText(
                                ScanContactNFCActivity.this,
                                getResources().getString(R.string.scanContactNFC_idlocator_error),
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (TextUtils.isEmpty(ticket)) {
                        Toast.makeText(
                                ScanContactNFCActivity.this,
                                getResources().getString(R.string.ws_userProfileByIdLocator_error),
                                Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Reuses the VisitRequest given by buildIntent when present, otherwise starts
                    // from an empty one; only the id locator is set here.
                    VisitRequest visit = (VisitRequest) getIntent().getSerializableExtra("arg:visit_request");
                    if (visit == null) {
                        visit = new VisitRequest();
                    }
                    visit.setIdLocator(txtIdLocator.getText().toString());
                    // The lookup receives the shared progress dialog and this activity; what
                    // follows the request is handled inside ProfileManager.
                    new ProfileManager(getApplicationContext())
                            .getUserProfileByIdLocator(ticket, visit, progress, ScanContactNFCActivity.this);
                } catch (Exception e) {
                    Toast.makeText(
                            ScanContactNFCActivity.this,
                            getResources().getString(R.string.ws_userProfileByIdLocator_error),
                            Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Builds its own dialog and preference handle rather than using the fields, so it also works
     * when createGeneralControls has not run.
     */
    private void logout() {
        ProgressDialog progress = new ProgressDialog(ScanContactNFCActivity.this);
        SharedPreferences prefs = getSharedPreferences(
                "com.gardevan.leadretireval_preferences",
                Context.MODE_PRIVATE);
        // Unlike createGeneralControls, a missing ticket becomes "" here instead of null.
        String ticket = prefs.getString(MultiUserUtils.getPreferenceName("pref_ticket", prefs), "");

        new LogoutManager(getApplicationContext())
                .performLogout(ticket, progress, this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_logout:
                logout();
                return true;
            case android.R.id.home:
                finish();
                return true;
            // Consumed without doing anything, so the settings item does not fall through to the
            // default branch.
            case R.id.action_settings:
                return true;
            // Any other item also closes the screen.
            default:
                finish();
                return true;
        }
    }

    /**
     * Section 1 with scanType 0 falls into neither branch, so reads there are ignored without
     * feedback.
     */
    @Override
    public void onAttendeeReceived(AttendeeData data) {
        if (section == 1) {
            // Leads>Scan Contact option
            if (scanType == 1) {
                try {
                    if (data != null) {
                        GoogleAnalyticsHelper.trackEvent(
                                GoogleAnalyticsHelper.CATEGORIES.NFCSCANN,
                                GoogleAnalyticsHelper.ACTIONS.SCAN,
                                GoogleAnalyticsHelper.LABELS.ATTENDEE);
                        // Modify the contact and add it to the list
                        Contact contact = ContactMapper.AttendeeData2Contact(data);

                        // Set the session parameters to the new Contact
                        contact.setEventId(eventId);
                        // The scanner id on the new contact is the logged-in user id.
                        contact.setScannerid(userId);

                        //Set scan date
                        contact.setScanDate(String.valueOf(Calendar.getInstance().getTimeInMillis()));

                        // The VisitRequest is the same one the manual path uses: reused when the
                        // intent carries it, created otherwise.
                        VisitRequest visit = (VisitRequest) getIntent().getSerializableExtra("arg:visit_request");
                        if (visit == null) {
                            visit = new VisitRequest();
                        }
                        visit.setIdLocator(contact.getIdLocator());

                        // The ticket is re-read from preferences with a default of "" rather than
                        // taken from the field, and the mapped contact is passed along with the
                        // request.
                        new ProfileManager(getApplicationContext())
                                .getUserProfileByIdLocator(prefs.getString(MultiUserUtils.getPreferenceName("pref_ticket", prefs), ""),
                                        visit, progress
                                        , ScanContactNFCActivity.this, contact);
                    } else {
                        // Error: No Contact NFC tag
                        Toast.makeText(
                                ScanContactNFCActivity.this,
                                getResources().getString(
                                        R.string.scanContactNFC_read_error),
                                Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    // Error: No Contact NFC tag
                    Toast.makeText(
                            ScanContactNFCActivity.this,
                            getResources().getString(
                                    R.string.scanContactNFC_read_error),
                            Toast.LENGTH_LONG).show();
                }
            }
        } else {
            // Example: in section 0 a null read sets scanCorrect to 0, opens NFCCheckerActivity
            // with scanCorrect 0, and then closes this screen.
            if (data != null) {
                //Scan properly done
                scanCorrect = 1;
            } else {
                //Improperly scaned
                scanCorrect = 0;
            }
            // The checker (sections 0 and 2) finished when it opened this screen; it comes back
            // with the result to show.
            if (section != 3) {
                startActivity(new Intent(this, NFCCheckerActivity.class).putExtra("scanCorrect", scanCorrect).putExtra("fromSettings", fromSettings));
            }
            // Runs in every non-1 section, including 3, so a read always closes this screen after
            // the result is recorded.
            onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the info icon is handled; clicks from any other view are ignored.
        switch (v.getId()) {
            case R.id.imageViewInfoDialog:
                // Create an alert builder
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                View layoutImage = LayoutInflater.from(this).inflate(R.layout.layout_imagebadge, null);
                builder.setView(layoutImage);

                // set title
                builder.setTitle(getResources().getString(R.string.badge_number_example))
                        .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancelling only closes the example dialog; the scan screen is
                                // unchanged.
                                dialog.cancel();
                            }
                        });
                // create alert dialog
                AlertDialog alertDialog = builder.create();
                // show it
                alertDialog.show();
                break;
        }
    }

    /**
     * An inner (non-static) class, so each instance holds this activity and uses its application
     * context.
     */
    public class LeadRetrievalUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            // A session is stored only when a ticket exists. The user, ticket and event are saved
            // as a TempSession before the exception is logged.
            if (!TextUtils.isEmpty(DataSingleton.getTicket())) {
                //Store LR event in BD:
                final LeadRetrievalController lrc = LeadRetrievalController.getInstance(getApplicationContext());
                final TempSession temp = new TempSession(DataSingleton.getUserId(),
                        DataSingleton.getTicket(), DataSingleton.getEventId());
                lrc.getDbManager().insertTempSession(temp);
            }
            Log.v("EXCEPTION", "SCN: " + ex.toString());
        }
    }
}
