/*
 * Shows a short summary of one scanned lead and acts as a hub to its notes, tags, surveys,
 * documents, email, full profile and GDPR form. onCreate builds the views and receivers in
 * createControls, reads the contact JSON and sync flag from the intent, and stores the contact
 * locally through doSync. It then fills the labels and may redirect to a mandatory survey or to
 * the GDPR form. The sync field gates the notes, tags and survey buttons; it becomes true when the
 * intent says so or when a CONTACT_UPDATED broadcast brings the downloaded profile.
 * Finished-operation broadcasts light status icons, and a finished survey lifts the back-press
 * block that a mandatory-survey workgroup imposes.
 */
package com.gardevan.leadretrieval.view.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valrivia.leadretrieval.R;
import com.gardevan.leadretrieval.api.ApiListener;
import com.gardevan.leadretrieval.controller.LeadRetrievalController;
import com.gardevan.leadretrieval.helpers.Utils;
import com.gardevan.leadretrieval.interfaces.IOperationListener;
import com.gardevan.leadretrieval.managers.NoteManager;
import com.gardevan.leadretrieval.model.Gdpr;
import com.gardevan.leadretrieval.model.contact.Contact;
import com.gardevan.leadretrieval.objects.wsresponses.data.WSComment;
import com.gardevan.leadretrieval.singleton.DataSingleton;
import com.gardevan.leadretrieval.utils.CircleTransform;
import com.gardevan.leadretrieval.utils.MultiUserUtils;
import com.gardevan.leadretrieval.utils.analytics.GoogleAnalyticsHelper;
import com.gardevan.leadretrieval.view.fragment.TagsFragment;
import com.gardevan.leadretrieval.wrappers.NoteWrapper;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.io.FileNotFoundException;
import java.io.IOException;

public class ShortContactDetailActivity extends LeadRetrievalFragmentActivity {

	/**
	 * Operation names matched against the OPERATION extra of finished-operation broadcasts; this
	 * class compares only the document and note names, while surveys use the literal strings
	 * surveyDone and SurveyDoneOffline.
	 */
	public static final String 		OPERATION_MAKE_SURVEY = "OPERATION_MAKE_SURVEY";
	public static final String 		OPERATION_SEND_DOCUMENT = "OPERATION_SEND_DOCUMENT";
	public static final String 		OPERATION_ADD_NOTE = "OPERATION_ADD_NOTE";

	/**
	 * Registered in every createControls run and unregistered in onDestroy.
	 */
	private BroadcastReceiver 		OperationsReceiver;
	private Context 				context;
	private Bundle 					extras;
	/**
	 * onDestroy needs this flag because the receiver object is created even when it is not
	 * registered, and unregistering a receiver that was never registered throws
	 * IllegalArgumentException.
	 */
	private boolean 				ContactUpdatedReceiverIsRegistered = false;
	private BroadcastReceiver 		ContactUpdatedReceiver;
	/**
	 * Starts false per instance and is set by the survey broadcasts; it stops the back-press
	 * warning and the mandatory-survey redirect.
	 */
	private boolean survey_is_conducted = false;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the dialog even when showLoading only hid it.
		progress.dismiss();
		if (OperationsReceiver != null){
			unregisterReceiver(OperationsReceiver);
		}
		if (ContactUpdatedReceiver != null){
			// Mirrors the registration condition in createControls, which registers only for
			// non-QR events while the contact is unsynced; the event check is evaluated again here
			// at destroy time.
			if (ContactUpdatedReceiverIsRegistered == true && (DataSingleton.getEventSelected() == null || !DataSingleton.getEventSelected().isQRBarcodeEvent())) {
				unregisterReceiver(ContactUpdatedReceiver);
			}
		}
	}

	private LeadRetrievalController lrc;
	/**
	 * Read from TMP_CONTACT_ID, 0 when absent, and forwarded to the GDPR form.
	 */
	public long temp_contact_id = 0;

	SharedPreferences prefs;
	private ProgressDialog progress;
	private String userId;
	private String eventId;

	private TextView            lblContactName;
	private TextView            lblContactSurName;
	private TextView 			lblContactPosition;
	private TextView 			lblCompanyName;
	private RelativeLayout      btn_notes,btn_tags,btn_send_documents,btn_make_survey;
	private LinearLayout btnAddContact;
	private LinearLayout btnRating;
	private LinearLayout btnNote;
	private TextView ratingNumber;
	private ImageView imgRating;
	private Button btn_done;
	private Button btn_launch_gdpr;
	private Button btn_send_email;

	private ImageView 			imgUser;
	public Contact myContact;
	private Cursor mCursor;
	private AlertDialog.Builder builder;
	private AlertDialog dialog;
	private Button btn_view_contact_detail;
	/**
	 * Static, so shared by every instance of this screen.
	 */
	private static boolean rated;
	/**
	 * Holds the rating that doSync reads back from the local database; starts as "0".
	 */
	private static String ratings = "0";
	private ProgressBar loadingPB;
	private ImageView status_survey,status_documents,status_notes,status_tags;

	private void checkRedirectIfGDPR(String contactId, long tempContactId, String visitId, String contactEmail) {
		Gdpr gdpr = DataSingleton.getGdpr();
		// A true FAST_SCAN preference suppresses the GDPR redirect.
		boolean fastScan = prefs.getBoolean("FAST_SCAN", false);
		if (gdpr != null && gdpr.isEnabled() && !fastScan) {
			// All of these must hold: GDPR configured and enabled, fast scan off, and GDPR enabled
			// for advanced scan; otherwise the user stays on this screen.
			if (gdpr.isEnabledForAdvancedScan()) {
				// Go to activity Gdpr
				startActivity(GdprFormActivity.buildIntent(this, contactId, tempContactId, visitId, contactEmail));
			}
		}
	}

	private void checkRedirectIfWorkgroupMandatory() {
		if (DataSingleton.getWorkgroup() != null && DataSingleton.getWorkgroup().surveyIsMandatory()) {
			// go directly to survey
			if (!survey_is_conducted) {
				// Performs the survey button click; with sync false that handler only shows a
				// toast or alert and returns, so only a synced contact reaches the survey list.
				btn_make_survey.callOnClick();
			}
		}
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
		setLayouts(R.layout.activity_short_contactdetail, R.layout.actionbar_main);
		setMenuConfig(R.menu.actionbar_logout);
        super.onCreate(savedInstanceState);
		progress = new ProgressDialog(this);
		// Preference file read for FAST_SCAN and for the per-user ticket.
		prefs = getApplicationContext().getSharedPreferences("com.gardevan.leadretireval_preferences", Context.MODE_PRIVATE);
		// createControls runs before the intent is read below, so its receiver decision uses
		// CONTACT_SYNC with default false, while the block below re-reads it with default true.
		createControls(savedInstanceState);
		lrc = LeadRetrievalController.getInstance(getApplicationContext());
		// Context taken from the controller; used to start the notes, email and profile screens.
		context = lrc.getContext();

        //PREFERENCES
        userId = DataSingleton.getUserId();
        eventId = DataSingleton.getEventId();

		//INTENT PARAMETER
		extras = getIntent().getExtras();

        myContact = null;
        if (extras != null) {
			String str_info = extras.getString("CONTACT");
			// Default true: extras without CONTACT_SYNC count as synced; with no extras at all,
			// sync keeps the value createControls set.
			sync = extras.getBoolean("CONTACT_SYNC", true);
			strLocatorId = extras.getString("CONTACT_ID_LOCATOR");
			strId = extras.getString("CONTACT_ID");

			boolean surveyDone = extras.getBoolean("surveyDone", false);
			boolean noteDone = extras.getBoolean("noteDone", false);
			boolean SurveyDoneOffline = extras.getBoolean("SurveyDoneOffline", false);
			temp_contact_id = extras.getLong("TMP_CONTACT_ID", 0);

			// surveyDone takes precedence over noteDone, so at most one alert is shown.
			if (surveyDone) {
				if (SurveyDoneOffline) {
					alert(getResources().getString(R.string.survey_save_offline));
				} else {
					alert(getResources().getString(R.string.contactDetail_quali_saved));
				}
			} else if (noteDone) {
				alert(getResources().getString(R.string.contactDetail_note_saved));
			}
			// Parses CONTACT into myContact and, when synced, stores it in the local database.
			doSync(sync, str_info);
		}
		try {
			// Synced contacts show the parsed myContact; unsynced ones re-parse the intent JSON
			// and pass the locator id in preference to the plain id as fallback text.
			if (sync) {
				inflateContactGeneral(myContact);
			} else {
				// If both ids are empty, no method runs and the labels keep their layout text.
				if (!TextUtils.isEmpty(strLocatorId)) {
					inflateUnsycContactGeneral(myContact,strLocatorId);
				} else if (!TextUtils.isEmpty(strId)){
					inflateUnsycContactGeneral(myContact,strId);
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// A recreated screen was redirected when it was first created.
		if (savedInstanceState != null)
			return;
		//CHECK IF SURVEY IS MANDATORY
		checkRedirectIfWorkgroupMandatory();
		//CHECK IF GDPR SHOULD REDIRECT TO GDPR FORM
		if (myContact != null) {
			checkRedirectIfGDPR(
					myContact.getId(),
					sync || temp_contact_id <= 0 ? 0 : temp_contact_id,
					myContact.getVisitId(),
					myContact.getEmail());
		} else {
			// Without a parsed contact only the temp id is forwarded.
			checkRedirectIfGDPR(null, temp_contact_id, null, null);
		}
    }

	/**
	 * Written by onCreate, createControls and ContactUpdatedReceiver; read by the button handlers.
	 */
	boolean sync = false;
	String strId, strLocatorId;
	private void createControls(Bundle savedInstanceState) {

		lblContactName        	    = findViewById(R.id.lbl_contactDetail_contactName);
		lblContactSurName           = findViewById(R.id.lbl_contactDetail_contactSurname);
		lblContactPosition      	= findViewById(R.id.lbl_contactDetail_contactPosition);
		lblCompanyName          	= findViewById(R.id.lbl_contactDetail_companyName);
		imgUser                 	= findViewById(R.id.img_contactDetail_user);
		btn_make_survey				= findViewById(R.id.btn_make_survey);
		btn_send_documents			= findViewById(R.id.btn_send_documents);
		btn_done			 		= findViewById(R.id.btn_done);
		btn_notes       			= findViewById(R.id.btn_notes);
		btn_tags        			= findViewById(R.id.btn_tags);
		btn_view_contact_detail		= findViewById(R.id.btn_view_contact_details);
		btn_launch_gdpr				= findViewById(R.id.btn_launch_gdpr);
		btn_send_email = findViewById(R.id.btn_send_email);
		status_survey				= findViewById(R.id.status_survey);
		status_documents			= findViewById(R.id.status_documents);
		status_notes				= findViewById(R.id.status_notes);
		status_tags				= findViewById(R.id.status_tags);
		loadingPB					= findViewById(R.id.loadingPB);


		// createControls reads the extras itself because it runs before onCreate reads them.
		extras = getIntent().getExtras();
		if(extras != null) {
			String parent = extras.getString("parent");
		}

		//BUTTON DONE
		btn_done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		btn_view_contact_detail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				GoogleAnalyticsHelper.trackEvent(GoogleAnalyticsHelper.CATEGORIES.CONTACT, GoogleAnalyticsHelper.ACTIONS.CLICK, GoogleAnalyticsHelper.LABELS.PROFILE);
				Intent intent=new Intent(getApplicationContext(), ContactDetailActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// Replaces "parent" so the profile screen sees ShortContactDetail; the other
				// extras, including any CONTACT refreshed by ContactUpdatedReceiver, are forwarded
				// unchanged.
				extras.remove("parent");
				intent.putExtra("parent", "ShortContactDetail");
				intent.putExtras(extras);
				context.startActivity(intent);
			}
		});

		btn_send_email.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				GoogleAnalyticsHelper.trackEvent(GoogleAnalyticsHelper.CATEGORIES.CONTACT, GoogleAnalyticsHelper.ACTIONS.CLICK, GoogleAnalyticsHelper.LABELS.SEND_EMAIL);
				// Passes the ids from the intent; redirectToEmail adds the contact JSON itself
				// when myContact exists.
				redirectToEmail(strLocatorId, strId);
			}
		});
		//BUTTON NOTE
		btn_notes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {

				// Unsynced: non-QR events, still waiting for the profile, get a retry toast; QR
				// events get an alert that notes cannot be added.
				if (sync == false) {
					//Check if the contact has a profile
					if (!DataSingleton.getEventSelected().isQRBarcodeEvent()) {
						Utils.showToastShort(getApplicationContext(), getString(R.string.profile_being_downloaded_repeat_later));
					}else{
						alert(getString(R.string.cant_add_notes));
					}
					return;
				}else {
					GoogleAnalyticsHelper.trackEvent(GoogleAnalyticsHelper.CATEGORIES.CONTACT, GoogleAnalyticsHelper.ACTIONS.CLICK, GoogleAnalyticsHelper.LABELS.NOTES);
				}
				// Ticket looked up under a per-user preference name, falling back to DataSingleton
				// when empty.
				String ticket = prefs.getString(MultiUserUtils.getPreferenceName("pref_ticket", prefs), "");
				if (TextUtils.isEmpty(ticket)) {
					ticket = DataSingleton.getTicket();
				}
				// With no contact, the ids keep whatever an earlier click set, or null on the
				// first click.
				if (myContact != null) {
					mystrLocatorId = myContact.getIdLocator();
					mystrId = myContact.getId();
				}
				showLoading(true,getString(R.string.note_loading));
				// Asynchronous; the spinner stays up until one of the two callbacks runs.
				NoteWrapper.getComment(ticket, mystrLocatorId, new ApiListener<WSComment>() {
					@Override
					public void onResponse(WSComment response) {
						showLoading(false,null);
						// NoteManager turns the server response into note text; null becomes empty
						// so NoteActivity always receives a string.
						String note = new NoteManager(getApplicationContext()).ManageGetNoteResponse(response, mystrLocatorId, myContact);
						if (note == null) {
							note = "";
						}
						redirectToNotes(note,mystrLocatorId,mystrId);
					}

					@Override
					public void onFailed(String message, int code) {
						showLoading(false,null);
						// On failure the note stored locally for this locator id, user and event
						// is used instead.
						String note = new NoteManager(context).getNoteFromDB(mystrLocatorId, userId, eventId);
						if (note == null) {
							note = "";
						}
						redirectToNotes(note,mystrLocatorId,mystrId);
					}
				});
			}
		});

		//BUTTON TAG
		btn_tags.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {

				if (sync == false) {
					//Check if the contact has a profile
					if (!DataSingleton.getEventSelected().isQRBarcodeEvent()) {
						Utils.showToastShort(getApplicationContext(), getString(R.string.profile_being_downloaded_repeat_later));
					}else{
						alert(getString(R.string.cant_tag_this_lead));
					}
					return;
				}

				GoogleAnalyticsHelper.trackEvent(GoogleAnalyticsHelper.CATEGORIES.CONTACT, GoogleAnalyticsHelper.ACTIONS.CLICK, GoogleAnalyticsHelper.LABELS.TAGS);
				String ticket = prefs.getString(MultiUserUtils.getPreferenceName("pref_ticket", prefs), "");
				if (TextUtils.isEmpty(ticket)) {
					ticket = DataSingleton.getTicket();
				}
				// The fragment gets the shared progress dialog and the sync flag; only success
				// acts, showing the tag status icon, and failures are ignored.
				TagsFragment tagsFragment = TagsFragment.initialize(true, myContact, new IOperationListener() {
					@Override
					public void onSuccess(Object contact) {
						status_tags.setVisibility(View.VISIBLE);
					}

					@Override
					public void onFail(Exception e) {

					}
				}, progress, sync);
				tagsFragment.show(ShortContactDetailActivity.this.getFragmentManager(), "tags_fragment");
			}
		});

		//BUTTON SURVEY
		btn_make_survey.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (!sync) {
					//Check if the contact has a profile
					if (!DataSingleton.getEventSelected().isQRBarcodeEvent()) {
						Utils.showToastShort(getApplicationContext(), getString(R.string.profile_being_downloaded_repeat_later));
					}else{
						alert(getString(R.string.cant_make_survey));
					}
					return;
				}

				GoogleAnalyticsHelper.trackEvent(GoogleAnalyticsHelper.CATEGORIES.CONTACT, GoogleAnalyticsHelper.ACTIONS.CLICK, GoogleAnalyticsHelper.LABELS.SURVEYS);
					// FROM tells the survey list which screen opened it.
					Intent i = new Intent(getApplicationContext(), SurveyListActivity.class);

					i.putExtra("FROM", ShortContactDetailActivity.class.toString());
					i.putExtra("editable", true);
				//Check if the contact has a profile
				if (myContact != null) {
					i.putExtra("contactId", myContact.getId());
					i.putExtra("contactIdLocator",myContact.getIdLocator());
					i.putExtra("contactVisitId", myContact.getVisitId());
				} else {
					i.putExtra("contactId", strId);
					i.putExtra("contactIdLocator",strLocatorId);
				}
					startActivity(i);
			}
		});

		//BUTTON SEND DOCUMENT
		btn_send_documents.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GoogleAnalyticsHelper.trackEvent(GoogleAnalyticsHelper.CATEGORIES.CONTACT, GoogleAnalyticsHelper.ACTIONS.CLICK, GoogleAnalyticsHelper.LABELS.DOCUMENTS);
				Intent i = new Intent(getApplicationContext(), DocumentsActivity.class);
				i.putExtra("FROM", ShortContactDetailActivity.class.toString());
				// EMAIL is added only when the contact has one.
				if (myContact != null && myContact.getEmail() != null)
					i.putExtra("EMAIL", myContact.getEmail());
				startActivity(i);
			}
		});

		// The GDPR button is shown only if GDPR is enabled when the controls are created;
		// otherwise it keeps its layout visibility.
		if (DataSingleton.getGdpr() != null && DataSingleton.getGdpr().isEnabled()) {
			btn_launch_gdpr.setVisibility(View.VISIBLE);
			btn_launch_gdpr.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Same arguments as the automatic redirect, except the temp id is passed as
					// is, even for a synced contact.
					startActivity(myContact != null ? GdprFormActivity.buildIntent(ShortContactDetailActivity.this, myContact.getId(), temp_contact_id, myContact.getVisitId(),
									myContact.getEmail()) : GdprFormActivity.buildIntent(ShortContactDetailActivity.this, null, temp_contact_id, null, null));
				}
			});
		}

		//Detect survey save end
		IntentFilter intentFilterOperations = new IntentFilter("com.fira.leadretrieval.OPERATION_FINISHED");
		OperationsReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String operation = intent.getStringExtra("OPERATION");
				if(operation.equals("surveyDone")) {
					// Marks the survey done for the back-press check and re-parses the contact
					// from the broadcast, CONTACT_SYNC defaulting to true, so the database row and
					// photo refresh.
					survey_is_conducted = true;
					Boolean sync = intent.getBooleanExtra("CONTACT_SYNC", true);
					String str_info = intent.getStringExtra("CONTACT");
					doSync(sync, str_info);
					status_survey.setVisibility(View.VISIBLE);
					Toast.makeText(getApplicationContext(), getString(R.string.contactDetail_quali_saved), Toast.LENGTH_SHORT).show();
				}else if(operation.equals("SurveyDoneOffline")){
					survey_is_conducted = true;
					Boolean sync = intent.getBooleanExtra("CONTACT_SYNC", true);
					String str_info = intent.getStringExtra("CONTACT");
					doSync(sync, str_info);
					status_survey.setVisibility(View.VISIBLE);
					Toast.makeText(getApplicationContext(), getString(R.string.survey_save_offline), Toast.LENGTH_SHORT).show();
				}else if(operation.equals(OPERATION_SEND_DOCUMENT)) {
					status_documents.setVisibility(View.VISIBLE);
				}else if(operation.equals(OPERATION_ADD_NOTE)) {
					status_notes.setVisibility(View.VISIBLE);
				}
			}
		};
		registerAppReceiver(OperationsReceiver, intentFilterOperations);

		IntentFilter intentFilter = new IntentFilter("com.fira.leadretrieval.CONTACT_UPDATED");
		// Receives the downloaded profile for a contact that was unsynced when this screen opened.
		ContactUpdatedReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String str_info = intent.getStringExtra("CONTACT");
				if (str_info != null){
					myContact = new Gson().fromJson(str_info, Contact.class);
					// Written back into the intent so later getIntent reads see the profile JSON.
					getIntent().putExtra("CONTACT", new Gson().toJson(myContact));
					// Unlocks the notes, tags and survey buttons.
					sync = true;
					extras = getIntent().getExtras();;
					// Refreshes the extras field so the profile button forwards CONTACT_SYNC true.
					extras.putBoolean("CONTACT_SYNC", sync);
					loadingPB.setVisibility(View.GONE);
					doSync(true, str_info);
				}
				try {
					// Runs even without a CONTACT extra, re-showing the current myContact.
					inflateContactGeneral(myContact);
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		};
		//DO SYNC
		if (extras != null){
			sync = extras.getBoolean("CONTACT_SYNC", false);
		}
		// Listens for the profile, with the spinner showing, only for non-QR events with an
		// unsynced contact; in every other case the spinner is hidden.
		if (!DataSingleton.getEventSelected().isQRBarcodeEvent() && sync == false) {
			ContactUpdatedReceiverIsRegistered = true;
			registerAppReceiver(ContactUpdatedReceiver, intentFilter);
			loadingPB.setVisibility(View.VISIBLE);
		}else {
			loadingPB.setVisibility(View.GONE);
		}
	}

	private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		// From API 33 the flagged form is used; RECEIVER_NOT_EXPORTED keeps broadcasts from other
		// apps from reaching these receivers.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	private void showLoading(boolean show, String msg) {
		// hide keeps the dialog so later calls can show it again; onDestroy dismisses it.
		if (progress != null) {
			if (show) {
				progress.setMessage(msg);
				progress.show();
			} else
				progress.hide();
		}
	}

    private void redirectToNotes(String note,String mystrLocatorId,String mystrId){
		Intent i = new Intent(context, NoteActivity.class);
		i.putExtra("FROM", ShortContactDetailActivity.class.toString());
		i.putExtra("NOTE", note);
		// The new-task flag lets the start go through the controller's context, which need not be
		// an activity.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.putExtra("CONTACT_ID_LOCATOR",mystrLocatorId);
		i.putExtra("CONTACT_ID",mystrId);
		// With a contact, its JSON and CONTACT_SYNC true are sent; otherwise only ids, a non-empty
		// locator id taking precedence.
		if (myContact !=null){
			i.putExtra("CONTACT", new Gson().toJson(myContact));
			i.putExtra("CONTACT_SYNC", true);
		}else{
			if (!TextUtils.isEmpty(mystrLocatorId)) {
				i.putExtra("CONTACT_ID_LOCATOR", mystrLocatorId);
			} else {
				i.putExtra("CONTACT_ID", mystrId);
			}

		}
		context.startActivity(i);
	}

	private void redirectToEmail(String mystrLocatorId,String mystrId){
		Intent i = new Intent(context, SendEmailActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.putExtra("CONTACT_ID_LOCATOR",mystrLocatorId);
		i.putExtra("CONTACT_ID",mystrId);
		// Same rule as redirectToNotes: contact JSON with sync true, or only the ids.
		if (myContact !=null){
			i.putExtra("CONTACT", new Gson().toJson(myContact));
			i.putExtra("CONTACT_SYNC", true);
		}else{
			if (!TextUtils.isEmpty(mystrLocatorId)) {
				i.putExtra("CONTACT_ID_LOCATOR", mystrLocatorId);
			} else {
				i.putExtra("CONTACT_ID", mystrId);
			}

		}
		context.startActivity(i);
	}
	/**
	 * A null contact leaves the labels unchanged; the position label uses getJobtitle here.
	 */
	private void inflateContactGeneral(Contact contact) throws FileNotFoundException, IOException {
		if (contact != null) {
			lblContactName.setText(contact.getName());
			lblContactSurName.setText(contact.getSurname());
			lblCompanyName.setText(contact.getCompany());
			lblContactPosition.setText(contact.getJobtitle());
		}
	}
	String mystrLocatorId= null;
	String mystrId= null;
	/**
	 * The contact parameter is not read; the local myContact shadows the field, so the field keeps
	 * what doSync set.
	 */
	private void inflateUnsycContactGeneral(Contact contact,String fallbackId) throws FileNotFoundException, IOException {
		String info = getIntent().getStringExtra("CONTACT");
		Contact myContact = null;
		// Missing or empty JSON leaves the labels untouched, and fallbackId is not shown either.
		if (!TextUtils.isEmpty(info)) {
			try {
				myContact = new Gson().fromJson(info, Contact.class);
			}catch (Exception e){
				try {
					// Retry after stripping backslashes and the surrounding quotes
					String stripped = info.replaceAll("[\\\\]","");
					stripped = stripped.substring(1, stripped.length() - 1);
					myContact = new Gson().fromJson(stripped, Contact.class);
				} catch (Throwable th) {
				}
			}
			if (myContact == null) {
				// If both parses fail, the name line shows the id passed in as fallbackId.
				lblContactName.setText(fallbackId);
				lblContactSurName.setText("");
				lblCompanyName.setText("");
				lblContactPosition.setText("");
			}else {
				lblContactName.setText(myContact.getName());
				lblContactSurName.setText(myContact.getSurname());
				lblCompanyName.setText(myContact.getCompany());
				// Unsynced contacts show getContactPosition instead of getJobtitle.
				lblContactPosition.setText(myContact.getContactPosition());
			}
		}
	}

	private void doSync(boolean sync, String str_info) {
        // A failed parse here is swallowed and leaves myContact as it was; a successful one stamps
        // the scanner and event ids even when not synced.
        if (str_info != null && !TextUtils.isEmpty(str_info)) {
            try {
                myContact = new Gson().fromJson(str_info, Contact.class);
                myContact.setScannerid(userId);
                myContact.setEventId(eventId);
            } catch (Exception e) {

            }
        }

        if (sync) {
            if (str_info != null && !TextUtils.isEmpty(str_info)) {
                // The synced path parses the same JSON again, outside any try.
                myContact = new Gson().fromJson(str_info, Contact.class);
                myContact.setScannerid(userId);
                myContact.setEventId(eventId);
                //check if  scan is already on database else insert it
                if (lrc.getDbManager().findContact(myContact.getId(), userId, eventId) == null) {
                    lrc.getDbManager().insertContact(myContact, userId, eventId);
                }else{
                    try{
                        if (!TextUtils.isEmpty(myContact.getId())) { //Only if contact has Id.
                               lrc.getDbManager().updateContact(myContact, userId, eventId);
                        }
                    }catch(Exception ex){

                    }
                    lrc.getDbManager().updateContactVisitId(myContact, userId, eventId);
                }

				// Read back after the insert or update, so ratings holds the stored rating.
				ratings = lrc.getDbManager().findContact(myContact.getId(), userId, eventId).getRating();
				if (myContact.getPhotoUri() != null && !TextUtils.isEmpty(myContact.getPhotoUri())) {
					// Loads asynchronously with a circular crop, showing the camera icon while
					// loading and on error.
					Picasso.get()
							.load(myContact.getPhotoUri())
							.placeholder(R.drawable.ic_camera)
							.transform(new CircleTransform())
							.error(R.drawable.ic_camera)
							.into(imgUser);
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Do not exit activity until survey is done
		if(DataSingleton.getWorkgroup() != null && DataSingleton.getWorkgroup().surveyIsMandatory() && !survey_is_conducted){
			Utils.showDialog(getString(R.string.Important), getString(R.string.Conduct_survey_is_mandatory_are_u_sure), this, getString(R.string.Yes), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Yes leaves without a survey; No only closes the dialog.
					ShortContactDetailActivity.this.finish();
				}
			}, getString(R.string.No), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}

			});
		}else {
			super.onBackPressed();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// The Up arrow goes through onBackPressed so the same mandatory-survey check
				// applies.
				onBackPressed();
				return false;
				default: return super.onOptionsItemSelected(item);
		}
	}
}
