/*
 * Shows one lead's header (name, surname, company, job title, photo) above three tabs for details,
 * demographics and qualification, all fed from the extras of the starting intent. The contact
 * arrives as JSON under "CONTACT". When "CONTACT_SYNC" is true it is parsed into myContact;
 * otherwise the header is filled from the raw JSON or from an identifier. The footer offers three
 * actions: tagging, inserting the lead into the device contacts, and opening notes after the note
 * text has been fetched from the server or, when that fails, from the local database. A broadcast
 * receiver replaces myContact and redraws the header when an updated contact is broadcast, and it
 * is registered and unregistered under the same event condition.
 */
package com.gardevan.leadretrieval.view.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.valrivia.leadretrieval.R;
import com.gardevan.leadretrieval.api.ApiListener;
import com.gardevan.leadretrieval.controller.LeadRetrievalController;
import com.gardevan.leadretrieval.managers.NoteManager;
import com.gardevan.leadretrieval.model.Note;
import com.gardevan.leadretrieval.model.contact.Contact;
import com.gardevan.leadretrieval.objects.wsresponses.data.WSComment;
import com.gardevan.leadretrieval.singleton.DataSingleton;
import com.gardevan.leadretrieval.utils.CircleTransform;
import com.gardevan.leadretrieval.utils.MultiUserUtils;
import com.gardevan.leadretrieval.utils.analytics.GoogleAnalyticsHelper;
import com.gardevan.leadretrieval.view.fragment.ContactDemographicFragment;
import com.gardevan.leadretrieval.view.fragment.ContactDetailsFragment;
import com.gardevan.leadretrieval.view.fragment.ContactQualificationFragment;
import com.gardevan.leadretrieval.view.fragment.TabsAdapter;
import com.gardevan.leadretrieval.view.fragment.TagsFragment;
import com.gardevan.leadretrieval.wrappers.NoteWrapper;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ContactDetailActivity extends LeadRetrievalFragmentActivity implements View.OnClickListener {

    private ImageView imgUser;
    private TextView lblContactName;
    private TextView lblContactSurName;
    private TextView lblContactPosition;
    private TextView lblCompanyName;
    private LinearLayout btnTag;
    private LinearLayout btnAddContact;
    private LinearLayout btnNote;
    /**
     * Parsed contact. It stays null when there are no extras or the contact is not synced, and the
     * update receiver replaces it.
     */
    public Contact myContact;
    private BroadcastReceiver ContactUpdatedReceiver;
    /**
     * Gates tagging. It stays false until the extras are read, and it becomes true when
     * "CONTACT_SYNC" is absent from them or when a broadcast brings a contact.
     */
    boolean sync = false;
    /**
     * One dialog created in onCreate and reused for every note load; it is also handed to the tags
     * dialog.
     */
    ProgressDialog progress;
    /**
     * Identifiers from the intent extras. They drive the unsynced header and the second
     * local-database lookup when the note request fails.
     */
    String strLocatorId;
    String strId;
    /**
     * Identifiers copied from myContact each time the note button is pressed, then passed on to
     * the notes screen.
     */
    String mystrLocatorId = null;
    String mystrId = null;
    /**
     * Origin marker from the "parent" extra. "MainMenuActivity" hides the footer and
     * "ShortContactDetail" makes back simply close this screen.
     */
    String parent = null;
    String ticket;

    private TabHost mTabHost;
    private ViewPager mViewPager;
    private TabsAdapter mTabsAdapter;
    private Bundle extras;
    private Cursor mCursor;
    private String userId;
    private String eventId;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The note load only hides the progress dialog; its window goes with the activity.
        progress.dismiss();

        // Uses the same condition as registration, because unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        if (ContactUpdatedReceiver != null) {
            if (DataSingleton.getEventSelected() == null || !DataSingleton.getEventSelected().isQRBarcodeEvent()) {
                unregisterReceiver(ContactUpdatedReceiver);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setLayouts(R.layout.activity_contactdetail, R.layout.actionbar_logo);
        setMenuConfig(R.menu.actionbar_logout);

        super.onCreate(savedInstanceState);
    	
    	progress = new ProgressDialog(ContactDetailActivity.this);
    	
    	// The ticket is stored under a per-user key name built by MultiUserUtils. Its empty
    	// default makes the next check fall back to the singleton's ticket.
    	SharedPreferences preferences = getApplicationContext().getSharedPreferences("com.gardevan.leadretireval_preferences", Context.MODE_PRIVATE);
        ticket = preferences.getString(MultiUserUtils.getPreferenceName("pref_ticket", preferences), "");
        if(TextUtils.isEmpty(ticket))
            ticket = DataSingleton.getTicket();

        //Get All the ActionBar Elements
        lblContactName = (TextView)findViewById(R.id.lbl_contactDetail_contactName);
        lblContactSurName = (TextView)findViewById(R.id.lbl_contactDetail_contactSurname);
        lblContactPosition = (TextView)findViewById(R.id.lbl_contactDetail_contactPosition);
        lblCompanyName = (TextView)findViewById(R.id.lbl_contactDetail_companyName);
        imgUser = (ImageView)findViewById(R.id.img_contactDetail_user);

        //Get All the menu/Footer Elements
        btnTag = (LinearLayout)findViewById(R.id.lay_footer_tag);
        btnAddContact = (LinearLayout)findViewById(R.id.lay_footer_add_contact);
        btnNote = (LinearLayout)findViewById(R.id.lay_footer_contact_note);

        //Get the Layout Elements
        mTabHost = (TabHost)findViewById(android.R.id.tabhost);
        mViewPager = (ViewPager)findViewById(R.id.pag_contactDetail);

        //Assign the Event to the xml
        btnTag.setOnClickListener(this);
        btnAddContact.setOnClickListener(this);
        btnNote.setOnClickListener(this);

        // Must run after the footer buttons are looked up, since it may hide them.
        createControls(savedInstanceState);
        ////Get Data
        userId = DataSingleton.getUserId();
        eventId = DataSingleton.getEventId();
        
        // Extras are only read on a fresh start. After recreation from saved state they stay null,
        // so the tabs get no arguments and neither myContact nor the header is rebuilt from the
        // intent.
        extras = null;
        if(savedInstanceState == null){
        	extras = getIntent().getExtras();
        }

        //Initiate ContactDetails Handler
        mTabHost.setup();
        mViewPager = (ViewPager)findViewById(R.id.pag_contactDetail);
        // The adapter ties the tab host to the pager. Each addTab gives one fragment class the
        // same extras bundle, at positions 0, 1 and 2.
        mTabsAdapter = new TabsAdapter(this, mTabHost, mViewPager);
        mTabsAdapter.addTab(mTabHost.newTabSpec("contactdetails").setIndicator( getString(R.string.contactDetail_tab_cd)),
                ContactDetailsFragment.class, extras,0);
        mTabsAdapter.addTab(mTabHost.newTabSpec("demographics").setIndicator( getString(R.string.contactDetail_tab_d)),
                ContactDemographicFragment.class,extras,1);
        mTabsAdapter.addTab(mTabHost.newTabSpec("qualification").setIndicator( getString(R.string.contactDetail_tab_q)),
                ContactQualificationFragment.class,extras,2);
        if (savedInstanceState != null) {
            mTabHost.setCurrentTabByTag(savedInstanceState.getString("tab"));
        }

        //SetUp the Tab Style
        for(int i = 0 ; i < mTabHost.getTabWidget().getChildCount() ; i++) {
            TextView tv = (TextView) mTabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
            tv.setSingleLine(true);
            tv.setEllipsize( TextUtils.TruncateAt.END );
            if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                tv.setTextSize(18);
            }
            tv.setAllCaps(false);
        }
        
        // Only on a fresh start; after recreation the fragment manager restores its fragments
        // itself, so adding again would stack a second copy.
        if (savedInstanceState == null) {
        	
        	Fragment newFragment = new ContactDetailsFragment();
        	Bundle args = getIntent().getExtras();
            
            // In case this activity was started with special instructions from an Intent,
            // pass the Intent's extras to the fragment as arguments
        	newFragment.setArguments(args);
        	
	        FragmentManager fm = getSupportFragmentManager();
	        
	        //Add Fragment, passing the Extras.
	        fm.beginTransaction()
	        .add(android.R.id.tabcontent, newFragment)
	        .commit();
        }
        
        myContact = null;

        if(this.extras!=null){
        	
        	String contact = extras.getString("CONTACT");
            // A missing "CONTACT_SYNC" counts as synced, so only an explicit false selects the
            // unsynced path below.
            sync = this.extras.getBoolean("CONTACT_SYNC",true);
            strLocatorId = this.extras.getString("CONTACT_ID_LOCATOR");
            strId = this.extras.getString("CONTACT_ID");

            if (sync) {
	            Gson gson = new Gson();
	            myContact = gson.fromJson(contact, Contact.class);

                    // Picasso loads the photo only for a non-empty URI, cropped by
                    // CircleTransform, with the camera icon as placeholder and on error. Otherwise
                    // the image keeps its layout drawable.
                    if(myContact.getPhotoUri()!=null &&!TextUtils.isEmpty(myContact.getPhotoUri()))
                        Picasso.get().load(myContact.getPhotoUri())
                                .placeholder(R.drawable.ic_camera)
                                .transform(new CircleTransform())
                                .error(R.drawable.ic_camera)
                                .into(imgUser);
            }
        }
        try {
            // A synced contact fills the header from myContact. Otherwise the raw JSON is used,
            // with the locator id preferred over the plain id as fallback text; if both are empty
            // the header is left as laid out.
            if (sync) {
                inflateContactGeneral(myContact);
            } else if(!TextUtils.isEmpty(strLocatorId)) {
            	inflateUnsycContactGeneral(myContact,strLocatorId);
            }else if(!TextUtils.isEmpty(strId)) {
            	inflateUnsycContactGeneral(myContact,strId);
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    	
		IntentFilter intentFilter = new IntentFilter("com.fira.leadretrieval.CONTACT_UPDATED");
		// On an update that carries "CONTACT", the contact is reparsed, written back into this
		// activity's intent and marked synced, which also enables tagging. Without that extra, the
		// current myContact is simply redrawn.
		ContactUpdatedReceiver = new BroadcastReceiver() {
		    @Override 
		    public void onReceive(Context context, Intent intent) {
		
		    	String contact = intent.getStringExtra("CONTACT");
		    	
		    	if(contact!=null){
			    	Gson gson = new Gson();
			    	myContact = gson.fromJson(contact, Contact.class);
                    // Keeps the intent in step, so later reads of its "CONTACT" extra see the
                    // updated contact.
                    ContactDetailActivity.this.getIntent().putExtra("CONTACT", new Gson().toJson(myContact));
			    	sync = true;
		    	}

		    	try {
		        	inflateContactGeneral(myContact);
		        } catch (IOException e) {
		            e.printStackTrace();
		        }
		    }
		};
        // The receiver is only registered for events that are not QR-barcode events, or when no
        // event is selected, as onDestroy expects. RECEIVER_NOT_EXPORTED limits it to broadcasts
        // from this app.
        if(DataSingleton.getEventSelected() == null || !DataSingleton.getEventSelected().isQRBarcodeEvent())
		    ContextCompat.registerReceiver(this, ContactUpdatedReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        
	}

    //Override the onClick Events to manage them
	@Override
	public void onClick(View v) {

        switch(v.getId()){
            case R.id.lay_footer_tag:
                // Tagging needs a synced contact; otherwise only an alert is shown.
                if(!sync){
                    alert(getString(R.string.cant_tag_this_lead));
                }else{
                    GoogleAnalyticsHelper.trackEvent(
                            GoogleAnalyticsHelper.CATEGORIES.PROFILE,
                            GoogleAnalyticsHelper.ACTIONS.CLICK,
                            GoogleAnalyticsHelper.LABELS.TAGS
                    );
                    // The tags dialog receives the contact, the shared progress dialog and the
                    // sync flag, and it is shown through the framework fragment manager.
                    TagsFragment.initialize(true, myContact,null,progress,sync).show(getFragmentManager(),"tags_fragment");
                }
                break;
            case R.id.lay_footer_add_contact:
                if(myContact!=null) {
                    GoogleAnalyticsHelper.trackEvent(
                            GoogleAnalyticsHelper.CATEGORIES.PROFILE,
                            GoogleAnalyticsHelper.ACTIONS.CLICK,
                            GoogleAnalyticsHelper.LABELS.SYNC
                    );
                    Bitmap bitmapImgProfile = ((BitmapDrawable) imgUser.getDrawable()).getBitmap();
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bitmapImgProfile.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    baos.toByteArray();

                    if (myContact != null) {

                        // Opens the system contact insert screen. The name is the contact's name
                        // and surname joined by one space; company, phone and job title are added
                        // only when they are non-null.
                        Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
                        intent.putExtra(ContactsContract.Intents.Insert.NAME, myContact.getName() + " " + myContact.getSurname());
                        if (myContact.getCompany() != null) {
                            intent.putExtra(ContactsContract.Intents.Insert.COMPANY, myContact.getCompany());
                        }

                        intent.putExtra(ContactsContract.Intents.Insert.EMAIL, myContact.getEmail());
                        if (myContact.getPhonenumber() != null) {
                            intent.putExtra(ContactsContract.Intents.Insert.PHONE, myContact.getPhonenumber());
                        }

                        if (myContact.getJobtitle() != null) {
                            intent.putExtra(ContactsContract.Intents.Insert.JOB_TITLE, myContact.getJobtitle());
                        }

                        startActivity(intent);

                    }
                }
                break;

            case R.id.lay_footer_contact_note:

                if(myContact!=null) {
                    GoogleAnalyticsHelper.trackEvent(
                            GoogleAnalyticsHelper.CATEGORIES.PROFILE,
                            GoogleAnalyticsHelper.ACTIONS.CLICK,
                            GoogleAnalyticsHelper.LABELS.NOTES
                    );

                    if(myContact!=null){
                        // The identifiers are re-read from the contact on each press, so the notes
                        // screen gets the current ones.
                        mystrLocatorId = myContact.getIdLocator();
                        mystrId =myContact.getId();
                    }

                    // Shown before the asynchronous request; both callbacks hide it before moving
                    // on.
                    showLoading(true, getString(R.string.note_loading));

                    // Requests the stored comment for the ticket and locator id. Either outcome
                    // ends in redirectToNotes, so the notes screen always opens.
                    NoteWrapper.getComment(ticket, mystrLocatorId, new ApiListener<WSComment>() {
                        @Override
                        public void onFailed(String errorMessage, int responseCode) {
                            // Fallback chain. First a local note keyed by the contact's locator,
                            // scanner id and event id; then one keyed by the intent's locator with
                            // the current user and event; otherwise an empty note. For example,
                            // with no server reply, no local note and an empty intent locator, the
                            // notes screen opens with "".
                            showLoading(false, null);
                            String strNote = null;
                            LeadRetrievalController controller = LeadRetrievalController.getInstance(getApplicationContext());
                            Note databaseNote = null;
                            if(!TextUtils.isEmpty(ContactDetailActivity.this.mystrLocatorId))
                                databaseNote = controller.getDbManager().findNote(ContactDetailActivity.this.mystrLocatorId, myContact.getScannerid(), myContact.getEventId());
                            if(databaseNote != null)
                                strNote = databaseNote.getContent();
                            else if(!TextUtils.isEmpty(strLocatorId)){
                                Note note = null;
                                note = controller.getDbManager().findNote(strLocatorId,DataSingleton.getUserId(),DataSingleton.getEventId());
                                if(note!=null){
                                    strNote = note.getContent();
                                }
                                else{
                                    strNote = "";
                                }
                            }else
                                strNote = "";
                            redirectToNotes(strNote,mystrLocatorId,mystrId);
                        }

                        @Override
                        public void onResponse(WSComment data) {
                            showLoading(false, null);

                            NoteManager noteManager = new NoteManager(ContactDetailActivity.this.getApplicationContext());

                            // NoteManager turns the server response into note text; a null result
                            // is replaced by "" before redirecting.
                            String strNote = noteManager.ManageGetNoteResponse(data,mystrLocatorId, myContact);

                            String finalNote = strNote == null ? "" : strNote;
                            redirectToNotes(finalNote,mystrLocatorId,mystrId);
                        }
                    });
                } else {
                    // Reached when there is no parsed contact, as for unsynced leads.
                    Toast.makeText(this, getResources().getString(R.string.contact_no_support_note), Toast.LENGTH_SHORT).show();
                }
                break;
        }
	}

	/**
	 * The dialog is hidden, not dismissed, so it can be shown again for the next note load;
	 * onDestroy dismisses it.
	 */
	private void showLoading(boolean show, String message){

        // Skips everything when the dialog was never created.
        if(progress != null){
            if(show){
                progress.setMessage(message);
                progress.show();
            }else{
                progress.hide();
            }
        }
    }
	
	/**
	 * Opens NoteActivity with the note text and both identifiers. "FROM" holds Class.toString(),
	 * which is "class " followed by this activity's full name.
	 */
	private void redirectToNotes(String note, String strLocatorId, String strId){

        Intent intent = new Intent(this, NoteActivity.class);
        
        intent.putExtra("FROM", ContactDetailActivity.class.toString());
        intent.putExtra("NOTE", note);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("CONTACT_ID_LOCATOR", strLocatorId);
        intent.putExtra("CONTACT_ID", strId);
        
        // With a contact, its JSON is sent and marked synced, so the notes screen can rebuild the
        // same contact.
        if(myContact!=null){
        	intent.putExtra("CONTACT", new Gson().toJson(myContact));
	        intent.putExtra("CONTACT_SYNC", true);
        }
        else {
	        if(!TextUtils.isEmpty(strLocatorId)){
			    intent.putExtra("CONTACT_ID_LOCATOR", strLocatorId);
	        }else{
	        	intent.putExtra("CONTACT_ID", strId);
	        }
        }
        
        startActivity(intent);
		// Finishes so this screen is not left beneath the notes screen.
		finish();        
	}
	
	private void createControls(Bundle savedInstanceState){
		
		// The parent is read only on a fresh start. After recreation it stays null, which keeps
		// the footer visible and sends back to the contact list.
		if(savedInstanceState == null) {
			parent = null;
			Bundle extras = getIntent().getExtras();
			if(extras != null) {
				parent = extras.getString("parent");			
			}				
		}
		
		if ("MainMenuActivity".equals(parent)) {
			btnNote.setVisibility(View.GONE);
			btnAddContact.setVisibility(View.GONE);
			btnTag.setVisibility(View.GONE);
		} 			
	}

	/**
	 * A null contact leaves the labels unchanged.
	 */
	private void inflateContactGeneral(Contact contact) throws FileNotFoundException, IOException {
		
		if(contact!=null) {
            lblContactName.setText(contact.getName());
            lblContactSurName.setText(contact.getSurname());
            lblCompanyName.setText(contact.getCompany());
            lblContactPosition.setText(contact.getJobtitle());
		}
    	
	}
	
	/**
	 * Reads the raw "CONTACT" extra from the intent and ignores the contact argument. An empty
	 * extra leaves the header untouched.
	 */
	private void inflateUnsycContactGeneral(Contact contact, String fallbackId) throws FileNotFoundException, IOException {
		
		String strContact  = getIntent().getStringExtra("CONTACT");
		
		if(!TextUtils.isEmpty(strContact)){
			Contact personContact = null;
			try {
	            personContact = new Gson().fromJson(strContact, Contact.class); }
			catch (Exception ex) {
				try {
					// Retry after stripping escape backslashes and the surrounding quotes
					strContact = strContact.replaceAll("[\\\\]", "");
					// After the backslashes are removed, dropping the first and last character
					// turns "{"name":"Ana"}" wrapped in quotes into {"name":"Ana"}. A string
					// shorter than two characters makes substring throw, and the catch below turns
					// that into a null contact.
					strContact = strContact.substring(1, strContact.length() - 1);
					Gson gson = new Gson();
				    personContact = gson.fromJson(strContact, Contact.class);
				}
				 catch(Throwable t) { personContact = null;}
			}
			// If both parses fail, the fallback id stands in as the name and the other labels are
			// cleared.
			if(personContact == null){
				lblContactName.setText(fallbackId);
				lblContactSurName.setText("");
				lblCompanyName.setText("");
				lblContactPosition.setText("");
			}
			else{
				lblContactName.setText(personContact.getName());
				lblContactSurName.setText(personContact.getSurname());
				lblCompanyName.setText(personContact.getCompany());
				// The position comes from getContactPosition here, while the synced header uses
				// getJobtitle.
				lblContactPosition.setText(personContact.getContactPosition());
			}
		}

	}

    @Override
    public void onBackPressed(){
        // Opened from the short contact detail, back returns there. Otherwise it opens the contact
        // list with this screen as its parent marker.
        if("ShortContactDetail".equals(parent)){
            finish();
        }else {

            Intent mainIntent = new Intent(this, ContactListActivity.class);
            mainIntent.putExtra("parent","ContactDetailActivity");
            startActivity(mainIntent);
            finish();
        }
    }

}
