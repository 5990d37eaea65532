package com.torroria.appcore.browser;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The WebView WebFragment hosts; links open inside it.
 */
public class ProcessWebView extends WebView {

    public ProcessWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A default WebViewClient makes clicked links load in this view rather than in another
        // app.
        setWebViewClient(new WebViewClient());
    }
}
