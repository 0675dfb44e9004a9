/*
 * Shows the page named by the "uri" extra in a full-screen WebView built in code, with no layout
 * file.
 */
package com.lanridex.starsdk.core.view;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * In-app web page (customer service) on the "uri" extra.
 */
public class InnerViewActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // JavaScript is turned on here only; the terms page in WebViewActivity leaves it at the
        // WebView default, which is off.
        webView.getSettings().setJavaScriptEnabled(true);
        // Without a WebViewClient, tapped links would leave the app for the system browser; the
        // default client keeps navigation inside this view.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("uri"));
    }
}
