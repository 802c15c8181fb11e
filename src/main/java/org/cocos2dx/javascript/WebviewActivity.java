/*
 * Shows one page in a full-screen WebView. The intent extra name becomes the title and url is
 * loaded; no WebViewClient is set, so links get WebView's default handling.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class WebviewActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("name"));
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
