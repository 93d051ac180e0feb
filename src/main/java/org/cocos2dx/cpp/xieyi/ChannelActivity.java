/*
 * Shows a document page in a WebView that fills the screen, loading the address passed in the
 * "url" extra.
 */
package org.cocos2dx.cpp.xieyi;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the document page whose address is in the "url" extra.
 */
public class ChannelActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The WebView is built in code with no layout, so it is the only child of the content
        // view.
        WebView webView = new WebView(this);
        // Redirects stay in this page instead of opening a browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
