/*
 * Shows the device's IMEI, Wi-Fi MAC address and installation id as bold-labelled lines, and
 * offers a synchronize button that streams progress reports into a status view. onCreate sets the
 * layouts, then prepareActivity looks up and fills the views and wires the button. After that, a
 * tap counter on the IMEI line is set up to reveal the synchronize button. Sync reports arrive
 * through a listener and are posted to the UI thread. There they are gathered in reporthtml,
 * newest first, and the whole string is shown again as HTML.
 */
package com.gardevan.leadretrieval.view.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valrivia.leadretrieval.R;
import com.gardevan.leadretrieval.adapters.TagGroupsAdapter;
import com.gardevan.leadretrieval.helpers.DeviceHelper;
import com.gardevan.leadretrieval.helpers.InstallationHelper;
import com.gardevan.leadretrieval.interfaces.IStatusReportListener;
import com.gardevan.leadretrieval.view.receiver.SynchronizerUtils;

public class DeviceInfoActivity extends LeadRetrievalActivity {

    private ProgressDialog progressDialog;
    private TagGroupsAdapter tag_groups_adapter;

    SharedPreferences prefs;

    TextView imei;
    TextView mac;
    TextView deviceid;
    TextView statusTv;

    Button sychroButton;

    public String reporthtml;


    private static final int max_number_of_clicks = 3;
    int number_of_clicks = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Layouts are handed over before super.onCreate; the views they hold are only looked up
        // later, in prepareActivity.
        setLayouts(R.layout.activity_device_info, R.layout.actionbar_main);

        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        prepareActivity();
        // Must run after prepareActivity, which assigns the imei and sychroButton views used by
        // the tap listener.
        configureDoubleTapForSynchronizationInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_add) {
            Intent intent = new Intent(this, NewTagActivity.class);
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void prepareActivity() {
        progressDialog = new ProgressDialog(this);

        setTitle(R.string.Title_device_info);

        imei = (TextView) findViewById(R.id.imei);
        mac = (TextView) findViewById(R.id.mac);
        deviceid = (TextView) findViewById(R.id.deviceid);
        sychroButton = (Button) findViewById(R.id.syncronizeButton);
        statusTv = (TextView) findViewById(R.id.status);

        imei.setText(Html.fromHtml("<b>" + getString(R.string.IMEI) + "</b>: " + DeviceHelper.getIMEI(getApplicationContext())));
        mac.setText(Html.fromHtml("<b>" + getString(R.string.MAC) + "</b>: " + DeviceHelper.getWifiMACAddress(getApplicationContext())));
        deviceid.setText(Html.fromHtml("<b>" + getString(R.string.DEVICE_ID) + "</b>: " + InstallationHelper.id(getApplicationContext())));

        sychroButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing both the view and the buffer starts each run's report from empty, so
                // output from an earlier run never mixes in.
                statusTv.setText("");
                reporthtml = "";
                new SynchronizerUtils().synchronizeDataWithScreen(getApplicationContext(), new IStatusReportListener() {
                    @Override
                    public void report(String screenName, String message) {

                        // Views may only be touched on the UI thread, so each report is posted
                        // there before reporthtml is changed.
                        DeviceInfoActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                if (message == null && screenName == null)
                                    return;

                                // Newer entries are prepended, so the latest screen shows on top;
                                // from "" a report ("Sync", "ok") gives "<b> >
                                // </b><b>Sync</b><br/>ok<br/><br/>", and each later report puts
                                // its header above that and adds one more trailing break.
                                if (screenName != null && message != null)
                                    reporthtml = "<b> > </b><b>" + screenName + "</b><br/>" + message + "<br/>" + reporthtml + "<br/>";
                                // With only a message, the message text itself is not added; just
                                // a trailing break is appended.
                                if (screenName == null && message != null)
                                    reporthtml = reporthtml + "<br/>";

                                if (screenName != null && message == null)
                                    reporthtml = "<b> > </b><b>" + screenName + "</b><br/>" + reporthtml + "<br/>";

                                // The whole gathered string is parsed and set again on every
                                // report.
                                statusTv.setText(Html.fromHtml(reporthtml));
                            }
                        });
                    }
                });
            }
        });
    }

    private void configureDoubleTapForSynchronizationInfo() {
        if (imei == null)
            return;

        imei.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The counter starts at 0: taps one to three raise it to 3, the fourth tap shows
                // the button and resets it to 0, so four more taps are needed to trigger it again.
                if (number_of_clicks >= max_number_of_clicks) {
                    sychroButton.setVisibility(View.VISIBLE);
                    number_of_clicks = 0;
                } else {
                    number_of_clicks++;
                }
            }
        });
    }
}
