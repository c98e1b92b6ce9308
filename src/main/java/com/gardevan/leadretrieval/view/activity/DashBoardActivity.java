/*
 * Shows server-side report pages in a WebView, with four image buttons each loading one report.
 * Each report URL is the configured endpoint path plus the user's ticket as a "token" query
 * parameter. The daily report also sends today's date as yyyyMMdd, and every URL gets the app
 * language appended. Without a connection the WebView is hidden and a message is shown instead.
 * The "today" report opens at startup, and back always leads to the main menu.
 */
package com.gardevan.leadretrieval.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valrivia.leadretrieval.R;
import com.gardevan.leadretrieval.configuration.EndpointConfiguration;
import com.gardevan.leadretrieval.singleton.DataSingleton;
import com.gardevan.leadretrieval.utils.ConnectionUtils;
import com.gardevan.leadretrieval.utils.LocaleManager;
import com.gardevan.leadretrieval.utils.MultiUserUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DashBoardActivity extends LeadRetrievalActivity implements View.OnClickListener {

    private WebView webView;
    private ImageView imgToday;
    private ImageView imgTop;
    private ImageView imgDaily;
    private ImageView imageViewTags;
    private TextView labelMessage;
    private String token;
    private ProgressBar pb;
    private String today;
    private String slashedDate;
    private String eventID;
    private String userID;
    private String rawUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setLayouts(R.layout.activity_report, R.layout.actionbar_logo);
        setMenuConfig(R.menu.actionbar_logout);

        super.onCreate(savedInstanceState);

        // Formatted with the default locale, then the slashes are removed, so "yyyy/MM/dd" becomes
        // an eight-digit yyyyMMdd string for the daily report's date parameter.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
        Date currentDate = Calendar.getInstance().getTime();
        slashedDate = dateFormat.format(currentDate);
        today = slashedDate.replaceAll("/", "");

        eventID = DataSingleton.getEventId();
        rawUserId = DataSingleton.getUserId();
        userID = rawUserId.replaceAll("@", "");

        webView = (WebView) findViewById(R.id.webView1);
        pb = (ProgressBar) findViewById(R.id.progressBarReport);
        labelMessage = (TextView) findViewById(R.id.textViewWebNoConnection);
        imgToday = (ImageView) findViewById(R.id.imageViewToday);
        imgTop = (ImageView) findViewById(R.id.ImageViewTop);
        imgDaily = (ImageView) findViewById(R.id.ImageViewDaily);
        imageViewTags = (ImageView) findViewById(R.id.ImageViewTags);
        //Setup Click Listeners
        imgToday.setOnClickListener(this);
        imgTop.setOnClickListener(this);
        imgDaily.setOnClickListener(this);
        imageViewTags.setOnClickListener(this);

        // The report pages run with JavaScript, the app cache, database storage and DOM storage
        // enabled.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Returning false keeps every link the page follows inside this WebView instead of handing
        // it to another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int progress) {
                // Resetting to 0 and then incrementing by the page progress leaves the bar at that
                // progress (0 to 100). The bar is hidden once the page reports 100.
                pb.setProgress(0);
                pb.setVisibility(View.VISIBLE);
                DashBoardActivity.this.setProgress(progress * 1000);
                pb.incrementProgressBy(progress);
                if (progress == 100) {
                    pb.setVisibility(View.GONE);
                }
            }
        });
       
        // Same per-user ticket key as the other screens; it defaults to "" when none is stored.
        SharedPreferences preferences = getSharedPreferences("com.gardevan.leadretireval_preferences", Context.MODE_PRIVATE);
        token = preferences.getString(MultiUserUtils.getPreferenceName("pref_ticket", preferences), "");
        //Call the first Function
        onClick(imgToday);
    }

    @Override
    public void onClick(View view) {
        // Every branch already opens the query with "?token=", which WebViewerReport relies on
        // when it appends its parameter with "&".
        switch (view.getId()) {
            case R.id.imageViewToday:
                WebViewerReport(EndpointConfiguration.getReportsEndpointPath("today") + "?token=" + token);
                break;
            case R.id.ImageViewTop:
                WebViewerReport(EndpointConfiguration.getReportsEndpointPath("top") + "?token=" + token);
                break;
            case R.id.ImageViewDaily:
                WebViewerReport(EndpointConfiguration.getReportsEndpointPath("daily") + "?token=" + token + "&date=" + today);
                break;
            case R.id.ImageViewTags:
                WebViewerReport(EndpointConfiguration.getReportsEndpointPath("tags") + "?token=" + token);
                break;
            default:
                break;
        }
    }

    //Load the URL requested by the onClick
    private void WebViewerReport(String url) {
        if (ConnectionUtils.isConnected(this)) {
            // The language is appended only here, so each loaded URL ends with "&lang=" plus the
            // current app language.
            url += "&lang=" + LocaleManager.getLanguage(this);
            webView.loadUrl(url);
            webView.setVisibility(View.VISIBLE);
            labelMessage.setVisibility(View.GONE);
        } else {
            // When offline, the WebView is hidden rather than cleared, so a page loaded earlier
            // stays in it and reappears on the next successful load.
            webView.setVisibility(View.GONE);
            labelMessage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // Back always opens the main menu and finishes, rather than returning to whatever screen
        // was below.
        Intent mainIntent = new Intent(DashBoardActivity.this, MainMenuActivity.class);
        startActivity(mainIntent);
        finish();
    }

}
