/*
 * Fragment-activity counterpart of LeadRetrievalActivity. A subclass stores its layout, header and
 * menu ids before onCreate. onCreate sets the content view, configures or hides the action bar,
 * and prepares NFC foreground dispatch, which onResume turns on. The menu handler covers logout,
 * settings, terms and Up, and closes the screen for any other item. A nested handler saves the
 * active session from DataSingleton to the database when an uncaught exception happens.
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
 * LeadRetrieval FragmentActivity, this is the base class that all other
 * fragment activities should extend.
 */
public class LeadRetrievalFragmentActivity extends BaseFragmentActivity {

    /**
     * Must be set through setLayouts before super.onCreate, since the default -1 is not a layout
     * id.
     */
    private int layoutView = -1;
    /**
     * Unlike LeadRetrievalActivity, only -1 hides the bar; any other value, -2 included, shows a
     * title and an Up arrow.
     */
    private int layoutHeader = -1;
    private boolean showHome = true;

    private int menuConfig = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view is set before super.onCreate, so subclasses must already have called
        // setLayouts.
        setContentView(layoutView);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            if (layoutHeader != -1) {
                actionBar.setDisplayShowTitleEnabled(true);
                actionBar.setDisplayUseLogoEnabled(false);
                actionBar.setDisplayShowHomeEnabled(false);
                actionBar.setDisplayHomeAsUpEnabled(true);
            } else {
                actionBar.hide();
            }

        }

        //NFC Functionality
        super.onCreate(savedInstanceState);
        // get an instance of the nfc manager
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        // No NDEF push message is offered, and the call is skipped on hardware without NFC.
        if (nfcAdapter != null) {
            nfcAdapter.setNdefPushMessageCallback(null, this);
        }
        // Targets the running subclass with single-top, so a scanned tag reaches the existing
        // instance.
        pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).
                addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // With the default -1 no menu is inflated, but returning true still shows the options
        // menu.
        if (menuConfig != -1)
            getMenuInflater().inflate(menuConfig, menu);

        return true;
    }
    
    /**
     * Perform logout
     */
    private void logout(){
    	ProgressDialog progressDialog = new ProgressDialog (this);
    	// The preferences are opened here on each logout because this class keeps no preferences
    	// field.
    	SharedPreferences sharedPref = getSharedPreferences("com.gardevan.leadretireval_preferences", Context.MODE_PRIVATE);
    	// The key name comes from MultiUserUtils.getPreferenceName for "pref_ticket"; an empty
    	// string is used when no value is stored.
    	String ticket = sharedPref.getString(MultiUserUtils.getPreferenceName("pref_ticket", sharedPref), "");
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
            	Intent intent_settings = new Intent(this, NFCCheckerActivity.class);
            	intent_settings.putExtra("fromSettings", true);
            	intent_settings.putExtra("parent", "MainMenuActivity");
            	startActivity(intent_settings);
                return true;
        	case R.id.action_conditions:
                Intent intent_conditions = new Intent(this , TermsActivity.class);
                intent_conditions.putExtra("fromSubmenu" , true);
                intent_conditions.putExtra("parent", "MainMenuActivity");
                startActivity(intent_conditions);
                return true;        		
            // Up goes through onBackPressed so that any subclass back handling applies to the Up
            // arrow as well.
            case android.R.id.home:
                onBackPressed();
                return true;
            // Any item not listed above, including skip, which this class does not handle,
            // finishes the activity.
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
     * Call before super.onCreate; both values are read only there.
     */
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
     * Plain message dialog whose single OK button only dismisses it.
     */
    void alert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        bld.create().show();
    }

    // +---------------------------------------------+
    // | NFC STUFF                                   |
    // +---------------------------------------------+

    private NfcAdapter nfcAdapter;
    private PendingIntent pendingIntent;

    @Override
    protected void onResume() {
        try{
            // Turns on foreground dispatch of NFC intents to this activity; an exception is logged
            // so the resume still completes.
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
            // The session is stored only when DataSingleton holds a non-empty ticket, and the
            // exception is logged after the insert.
            if (!TextUtils.isEmpty(DataSingleton.getTicket())) {
                LeadRetrievalController lc = LeadRetrievalController.getInstance(getApplicationContext());
                
                //Add the temp session info to the data base
                TempSession tempSession = new TempSession(DataSingleton.getUserId(), DataSingleton.getTicket(), DataSingleton.getEventId());
                lc.getDbManager().insertTempSession(tempSession);                
            }
            Log.v("EXCEPTION", "LRFA: "+ex.toString());
        }
       
   }

}
