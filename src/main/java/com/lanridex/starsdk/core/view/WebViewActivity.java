/*
 * Builds a plain WebView in code and picks a local asset file or a remote address for it,
 * depending on whether Utils finds a matching asset.
 */
package com.lanridex.starsdk.core.view;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanridex.starsdk.core.utils.Utils;

/**
 * Terms page on the "page" extra: the bundled asset page + ".html" (term, priv) when the game
 * ships one, else the extra is loaded as a URL.
 */
public class WebViewActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // JavaScript is not enabled, so pages shown here run without scripts.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        String page = getIntent().getStringExtra("page");
        if (Utils.checkAssetFileExists(this, page + ".html")) {
            webView.loadUrl("file:///android_asset/" + page + ".html");
        } else {
            webView.loadUrl(page);
        }
    }
}
