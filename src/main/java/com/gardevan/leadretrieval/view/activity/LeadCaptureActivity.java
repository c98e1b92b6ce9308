/*
 * Shows the lead capture choice screen and sends the user to ScanContactNFCActivity in one of
 * three modes, or back to the main menu. The screen's layout, header and menu are handed to the
 * LeadRetrievalActivity base before its onCreate runs. Each choice closes this screen after
 * starting the next one.
 */
package com.gardevan.leadretrieval.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valrivia.leadretrieval.R;

public class LeadCaptureActivity extends LeadRetrievalActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // These setters must run before super.onCreate, because the base onCreate passes the
        // stored layout id to setContentView and uses the header id to set up the action bar; the
        // menu id is read later, in onCreateOptionsMenu.
        setLayouts(R.layout.activity_leadcapture , R.layout.actionbar_logo);
        setMenuConfig(R.menu.actionbar_logout);
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate so the content view is already set and findViewById can find
        // the three controls.
        createControls();
    }

    /**
     * Initialize and prepare Views
     */
    private void createControls() {
        // The device image sends scanType 0, the badge image sends 1 and the manual layout sends
        // 2; all three send fromSection 1.
        ImageView imgLeadCaptureDevice = (ImageView) findViewById(R.id.img_leadcapture_devicedevice);
        imgLeadCaptureDevice.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LeadCaptureActivity.this, ScanContactNFCActivity.class);
                intent.putExtra("scanType", 0);
                intent.putExtra("fromSection", 1);
                startActivity(intent);
                // Finishing here leaves no capture screen under the scan screen, so going back
                // from there does not return here.
                finish();
            }
        });

        ImageView imgLeadCaptureBadge = (ImageView) findViewById(R.id.img_leadcapture_devicebadge);
        imgLeadCaptureBadge.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LeadCaptureActivity.this, ScanContactNFCActivity.class);
                intent.putExtra("scanType", 1);
                intent.putExtra("fromSection", 1);
                startActivity(intent);
                finish();
            }
        });

        LinearLayout layLeadCaptureManual = (LinearLayout) findViewById(R.id.lay_leadcapture_manual);

        layLeadCaptureManual.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LeadCaptureActivity.this, ScanContactNFCActivity.class);
                intent.putExtra("scanType", 2);
                intent.putExtra("fromSection", 1);
                startActivity(intent);
                finish();
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Back always goes to MainMenuActivity with a parent extra naming this screen, and
        // finishing removes this screen from the stack.
        Intent intent = new Intent(this, MainMenuActivity.class);
        intent.putExtra("parent", "LeadCaptureActivity");
        startActivity(intent);
        finish();
    }
}
