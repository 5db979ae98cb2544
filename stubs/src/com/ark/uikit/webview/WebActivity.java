// Stand-in for the ark uikit library: an Activity showing a URL in a WebView made in code.
package com.ark.uikit.webview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebActivity extends Activity {
    private static final String EXTRA_URL = "url";

    public static void launchResult(Activity activity, String url, int requestCode) {
        activity.startActivityForResult(new Intent(activity, WebActivity.class).putExtra(EXTRA_URL, url), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }
}
