/*
 * Base activity that builds each screen from the layout, header and menu ids its subclass stores
 * before calling onCreate, and sets up NFC foreground dispatch. onCreate sets the content view and
 * configures or hides the action bar from the header id, and it opens the shared preferences that
 * logout and getTicket read. The shared menu handler covers logout, settings, skip, terms and Up.
 * Any other item closes the screen. onResume routes NFC tag intents back to this same activity
 * class through a single-top pending intent. A nested handler logs uncaught exceptions and saves
 * the current session from DataSingleton to the database.
 */
package com.gardevan.leadretrieval.view.activity;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.valrivia.leadretrieval.R;
import com.gardevan.leadretrieval.controller.LeadRetrievalController;
import com.gardevan.leadretrieval.managers.LogoutManager;
import com.gardevan.leadretrieval.model.TempSession;
import com.gardevan.leadretrieval.singleton.DataSingleton;
import com.gardevan.leadretrieval.utils.MultiUserUtils;

/**
 * LeadRetrieval Activity, this is the base class that all other activities should extend
 */
public class LeadRetrievalActivity extends BaseActivity {

    /**
     * The default -1 is not a layout id, so a subclass must call setLayouts before super.onCreate.
     */
    private int layoutView = -1;
    /**
     * A header id of 0 or more shows the title with an Up arrow, -2 leaves the action bar as it
     * is, and any other value, such as the default -1, hides the bar.
     */
    private int layoutHeader = -1;
    /**
     * The activity opened by the skip menu item; it stays null until setSkipLayout is called.
     */
    private Class<?> skipClass = null;
    private boolean showHome = true;

    /**
     * -1 means no menu is inflated.
     */
    private int menuConfig = -1;
    /**
     * Assigned in onCreate and assigned again in getTicket; logout reads it, so logout depends on
     * onCreate having run.
     */
    SharedPreferences sharef_preferences = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(layoutView);
        //Preferences - to recover the application status
        sharef_preferences = getSharedPreferences("com.gardevan.leadretireval_preferences", Context.MODE_PRIVATE);

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            // For example, LeadCaptureActivity passes R.layout.actionbar_logo, which is a real
            // resource id and so at least 0, so its bar shows a title and an Up arrow.
            if (layoutHeader > -1) {
                actionBar.setDisplayShowTitleEnabled(true);
                actionBar.setDisplayUseLogoEnabled(false);
                actionBar.setDisplayShowHomeEnabled(false);
                actionBar.setDisplayHomeAsUpEnabled(true);
            } else if (layoutHeader != -2) {
                actionBar.hide();
            }
        }

        //NFC Functionality
        super.onCreate(savedInstanceState);
        // get an instance of the nfc manager
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        if (nfcAdapter != null) {
            // Passing a null callback means the activity offers no NDEF push message to nearby
            // devices.
            nfcAdapter.setNdefPushMessageCallback(null, this);
        }
        // The intent targets getClass(), the running subclass, and the single-top flag makes a tag
        // scan reach the existing instance instead of stacking a new copy.
        pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).
                addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
    }

    public void setSkipLayout(Class<?> skipClass) {
        this.skipClass = skipClass;
    }

    /**
     * Set dynamic action bar title
     * @param title String resource id of the title
     */
    public void setActionBarTitle(int title) {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getString(title));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Leaving the menu empty and still returning true shows an empty options menu.
        if (menuConfig != -1)
            getMenuInflater().inflate(menuConfig, menu);

        return true;
    }
    
    
    /**
     * Perform logout
     */
    private void logout(){
    	ProgressDialog progressDialog = new ProgressDialog (this);
    	// The preference key comes from MultiUserUtils.getPreferenceName for "pref_ticket"; an
    	// empty string is passed to LogoutManager when nothing is stored.
    	String ticket = sharef_preferences.getString(MultiUserUtils.getPreferenceName("pref_ticket", sharef_preferences), "");
    	LogoutManager lm = new LogoutManager(getApplicationContext());
    	lm.performLogout(ticket,progressDialog,this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_logout:
                logout();
                return true;
            case R.id.action_settings:
            	// The settings item opens NFCCheckerActivity with fromSettings true and does not
            	// finish this screen, so back returns here.
            	Intent intent_settings = new Intent(this, NFCCheckerActivity.class);
            	intent_settings.putExtra("fromSettings", true);
            	intent_settings.putExtra("parent", "MainMenuActivity");
            	startActivity(intent_settings);
                return true;
            case R.id.action_skip:
                Log.d("DEBUG", "Skip");
                // When no skip target is set, the item is still consumed and nothing happens.
                if (skipClass != null) {
                    Intent intent = new Intent(this, skipClass);
                    startActivity(intent);
                    finish();
                }
                return true;
                
                
            case R.id.action_conditions:
                Intent intent_conditions = new Intent(this , TermsActivity.class);
                intent_conditions.putExtra("fromSubmenu" , true);
                intent_conditions.putExtra("parent", "MainMenuActivity");
                startActivity(intent_conditions);
                return true;                
            // Up is routed through onBackPressed so that subclass overrides, such as
            // LeadCaptureActivity's return to the main menu, also apply to the Up arrow.
            case android.R.id.home:
                onBackPressed();
                return true;
            // Any other item id, including ones handled by subclass menus that do not override
            // this method, closes the activity.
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

    public void setLayouts(int layoutView, int layoutHeader) {
        this.layoutView = layoutView;
        this.layoutHeader = layoutHeader;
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

    /**
     * Shows a simple message dialog with a single OK button that only dismisses it.
     */
    void alert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        bld.create().show();
    }
    
    /**
     * Method to get the application ticket (required to communicate with the server)
     * @return If ticket empty try to get out the traditional way
     */
    public String getTicket(){

    	// The in-memory ticket in DataSingleton wins; when it is null or empty, the method falls
    	// back to the plain "pref_ticket" key. That key is not passed through
    	// MultiUserUtils.getPreferenceName as logout's key is, and the result is "" if nothing is
    	// stored.
    	String ticket = DataSingleton.getTicket();

    	// Reopened here so that getTicket works even if it is called before onCreate has assigned
    	// the field.
    	sharef_preferences = getSharedPreferences("com.gardevan.leadretireval_preferences", Context.MODE_PRIVATE);

    	if(ticket == null || ticket.equals("")){
    		return sharef_preferences.getString("pref_ticket", "");
    	}
    	return ticket;
    }

	/**
	 * Method to redirect users to the main menu
	 */
	protected void redirectMainMenu() {
		Intent intent = new Intent(this, MainMenuActivity.class);
		// NEW_TASK together with CLEAR_TASK empties the current task, so the main menu becomes its
		// only activity. NO_HISTORY drops the main menu from the stack once the user leaves it.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		finish();
	}


	// +---------------------------------------------+
	// | NFC STUFF                                   |
	// +---------------------------------------------+

	private NfcAdapter nfcAdapter;
	private PendingIntent pendingIntent;


	@Override
	protected void onResume() {
		try{
		    // With this call, NFC intents go to this activity while it is in the foreground; an
		    // exception here is caught and logged so that super.onResume still runs.
		    nfcAdapter.enableForegroundDispatch(this, pendingIntent, null, null);
		  }catch(Exception e){
			  Log.v("NFC MiFare ERROR: ", e.getMessage());
		  }
		super.onResume();

	}

	
	 // +---------------------------------------------+
	 // | Uncaughtexception Handler                   |
	 // +---------------------------------------------+
	 
	/**
	 * Custom exception handler to treat exceptions that are not taken by the try-catch 
	 * blocks. Also to insert in the database the last user connected at the server
	 *
	 */
    public class LeadRetrievalUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler{

		@Override
		public void uncaughtException(Thread thread, Throwable ex) {
			// Logs first, then saves a TempSession with the user id, ticket and event id from
			// DataSingleton, but only when a non-empty ticket shows a session is active.
			Log.v("EXCEPTION", "LRA: "+ex.toString());
			if (!TextUtils.isEmpty(DataSingleton.getTicket())) {
				LeadRetrievalController lc = LeadRetrievalController.getInstance(getApplicationContext());
				
				//Add the temp session info to the data base
				TempSession tempSession = new TempSession(DataSingleton.getUserId(), DataSingleton.getTicket(), DataSingleton.getEventId());
				lc.getDbManager().insertTempSession(tempSession);				
			}
		}
    	
    }
}
