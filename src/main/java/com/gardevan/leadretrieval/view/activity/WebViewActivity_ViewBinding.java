/*
 * Looks up the activity's required WebView in a view tree and stores it in the activity's mWebView
 * field, then clears that field on unbind; unbind nulls its target first, so a second call throws.
 */
package com.gardevan.leadretrieval.view.activity;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrivia.leadretrieval.R;

/**
 * Binds WebViewActivity's WebView. unbind may be called only once.
 */
public class WebViewActivity_ViewBinding implements Unbinder {
  private WebViewActivity target;

  public WebViewActivity_ViewBinding(WebViewActivity target) {
    // Uses the window's decor view as the tree to search, so the activity's content must already
    // be set or the required lookup fails.
    this(target, target.getWindow().getDecorView());
  }

  public WebViewActivity_ViewBinding(WebViewActivity target, View source) {
    this.target = target;

    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'mWebView'", WebView.class);
  }

  @Override
  public void unbind() {
    WebViewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
  }
}
