/*
 * Base for profile exchange screens, built on BadgeReaderActivity, which calls onAttendeeReceived.
 * It sets its layout and action bar from ids a subclass stores before onCreate. It then hands NFC
 * setup to BadgeReaderActivity's onCreate and offers a small menu of logout and Up. A nested
 * handler saves the active session from DataSingleton when an uncaught exception occurs.
 */
package com.gardevan.leadretrieval.view.activity;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.valrivia.leadretrieval.R;
import com.gardevan.leadretrieval.controller.LeadRetrievalController;
import com.gardevan.leadretrieval.managers.LogoutManager;
import com.gardevan.leadretrieval.model.TempSession;
import com.gardevan.leadretrieval.nfc.AttendeeData;
import com.gardevan.leadretrieval.nfc.BadgeReaderActivity;
import com.gardevan.leadretrieval.singleton.DataSingleton;
import com.gardevan.leadretrieval.utils.MultiUserUtils;

/**
 * Base activity for all profile exchange activities
 */
public class LeadRetrievalGenericProfileExchangeActivity extends BadgeReaderActivity {

    private int layoutView = -1;
    private int layoutHeader = -1;
    private boolean showHome = true;

    private int menuConfig = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // layoutView must already be set through setLayouts, since -1 is not a layout id.
        setContentView(layoutView);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            // A header id of 0 or more shows a title and an Up arrow; -2 leaves the bar untouched,
            // and anything else hides it.
            if (layoutHeader > -1) {
                actionBar.setDisplayShowTitleEnabled(true);
                actionBar.setDisplayUseLogoEnabled(false);
                // Unlike the other bases, showHome controls the home icon here, so setShowHome
                // must also be called before super.onCreate to take effect.
                actionBar.setDisplayShowHomeEnabled(showHome);
                actionBar.setDisplayHomeAsUpEnabled(true);
            } else if (layoutHeader != -2) {
                actionBar.hide();
            }
        }
        // Runs after the content view and action bar are set, so BadgeReaderActivity's onCreate
        // works on a screen that is already laid out.
        super.onCreate(savedInstanceState);
   
    }

    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (menuConfig != -1)
            getMenuInflater().inflate(menuConfig, menu);

        return true;
    }
    
    /**
     * Perform logout
     */
    private void logout(){
    	ProgressDialog progressDialog = new ProgressDialog (this);
    	
        SharedPreferences sharedPref = getSharedPreferences("com.gardevan.leadretireval_preferences", Context.MODE_PRIVATE);
        // The key comes from MultiUserUtils.getPreferenceName for "pref_ticket"; when it is
        // missing, an empty ticket is passed to LogoutManager.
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
                // Settings is consumed without any action, which keeps it out of the default
                // branch that would close the screen.
                return true;
            case android.R.id.home:
                onBackPressed();
                return true;
            // Any other item id finishes the activity.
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
     * Both ids are read only in onCreate, so they must be set before super.onCreate.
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

    /**
     * Affects only onCreate, where it sets whether the action bar shows the home icon.
     */
    public void setShowHome(boolean showHome) {
        this.showHome = showHome;
    }

    /**
     * Public here, unlike in the other bases, so code outside the class can show a one-button
     * message dialog on this screen.
     */
    public void alert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        bld.create().show();
    }

    /**
     * Attendee data from BadgeReaderActivity is ignored at this level; subclasses override this
     * method to use it.
     */
    @Override
    public void onAttendeeReceived(AttendeeData attData) {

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
            // TempSession is built from DataSingleton's user id, ticket and event id, and it is
            // stored only when the ticket is non-empty; the exception is logged after that.
            if (!TextUtils.isEmpty(DataSingleton.getTicket())) {
                LeadRetrievalController lc = LeadRetrievalController.getInstance(getApplicationContext());
                
                //Add the temp session info to the data base
                TempSession tempSession = new TempSession(DataSingleton.getUserId(), DataSingleton.getTicket(), DataSingleton.getEventId());
                lc.getDbManager().insertTempSession(tempSession);                
            }
            Log.v("EXCEPTION", "LRPEA: "+ex.toString());
        }
       
   }
}
