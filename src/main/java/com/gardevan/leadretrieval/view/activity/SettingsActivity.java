/*
 * Shows a settings screen reduced to a single working button. The survey and event buttons are
 * hidden, and the device button opens NFCCheckerActivity with fromSettings set, then closes
 * settings. Back is overridden to open the main menu, tagged with this screen as its parent,
 * instead of popping the stack.
 */
package com.gardevan.leadretrieval.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.valrivia.leadretrieval.R;

public class SettingsActivity extends LeadRetrievalActivity {

    Button bttnSurveyList;
    Button bttnLanguageSettings;
    Button bttnEventList;
    Button bttnDeviceList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setLayouts(R.layout.activity_settings, R.layout.actionbar_logo);
        setMenuConfig(R.menu.actionbar_logout);
        super.onCreate(savedInstanceState);

        createControls();
    }

    private void createControls() {
        //Survey List
        bttnSurveyList = (Button) findViewById(R.id.bttn_settings_survey);
        // Hidden rather than removed, so the layout keeps the button but it can never be tapped.
        bttnSurveyList.setVisibility(View.GONE);

        //Event List
        bttnEventList = (Button) findViewById(R.id.bttn_settings_event);
        bttnEventList.setVisibility(View.GONE);

        //NFC Device List
        bttnDeviceList = (Button) findViewById(R.id.bttn_settings_device);
        bttnDeviceList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent_settings = new Intent(
                        SettingsActivity.this,
                        NFCCheckerActivity.class);
                // The fromSettings flag tells NFCCheckerActivity it was opened from here;
                // ScanContactNFCActivity also forwards this extra when it returns a scan result.
                intent_settings.putExtra("fromSettings", true);
                SettingsActivity.this.startActivity(intent_settings);
                // Settings is finished, so leaving the checker does not come back to this screen.
                SettingsActivity.this.finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back always starts a new main menu and finishes this screen, rather than returning to
        // whatever opened settings.
        Intent intent_settings = new Intent(this,
                MainMenuActivity.class);
        intent_settings.putExtra("parent", "SettingsActivity");
        startActivity(intent_settings);
        finish();
    }
}
