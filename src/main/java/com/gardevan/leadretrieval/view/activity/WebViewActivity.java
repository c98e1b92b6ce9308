/*
 * Shows a web page whose address arrives as the intent extra that buildIntent puts in. onCreate
 * requests the progress window feature first, binds the WebView, reads the extra, then configures
 * and loads the page. With no URL extra, nothing is loaded and the title stays unchanged.
 */
package com.gardevan.leadretrieval.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrivia.leadretrieval.R;

public class WebViewActivity  extends LeadRetrievalActivity {
    private static final String EXTRA_URL = "extra_url";


    @BindView(R.id.webView)
    WebView mWebView;

    private String url;

    public static Intent buildIntent(Activity sourceActivity, String url) {
        Intent intent = new Intent(sourceActivity, WebViewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        return intent;
    }

    /**
     * Leaves url unchanged, which is null on a first start, when the extra is absent or null.
     */
    public void getExtras(Intent intent) {
        if (intent.hasExtra(EXTRA_URL)) {
            String urlExtra = intent.getStringExtra(EXTRA_URL);
            if (urlExtra != null) {
                url = urlExtra;
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before any content is set, so this comes ahead of
        // super.onCreate.
        getWindow().requestFeature(Window.FEATURE_PROGRESS);
        getWindow().setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);

        setLayouts(R.layout.activity_webview, R.layout.actionbar_main);
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        getExtras(getIntent());
        configView();
    }

    private void configView() {

        if (url != null && mWebView != null) {
            if (!url.startsWith("http")) {
                url = "http://" + url;
            }
            mWebView.getSettings().setLoadsImagesAutomatically(true);
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            mWebView.getSettings().setLoadWithOverviewMode(true);
            // A plain WebViewClient keeps link navigation inside this WebView.
            mWebView.setWebViewClient(new WebViewClient());
            mWebView.loadUrl(url);

            setTitle(R.string.gdpr_title);

        }
    }
}
