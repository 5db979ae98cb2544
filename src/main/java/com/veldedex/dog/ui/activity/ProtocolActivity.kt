/*
 * Shows a protocol web page with a back button and a progress bar: the chrome client copies load
 * progress into the bar, and the view client hides the bar when a page finishes.
 */
package com.veldedex.dog.ui.activity

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.ProgressBar

import com.veldedex.dog.R

class ProtocolActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_protocol)
        findViewById<ImageView>(R.id.protocol_back_iv).setOnClickListener { finish() }
        findViewById<WebView>(R.id.protocol_webview).webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // INVISIBLE keeps the bar's space in the layout, and nothing shows the bar again
                // for later pages.
                findViewById<ProgressBar>(R.id.load_progressbar).visibility = View.INVISIBLE
            }
        }

        findViewById<WebView>(R.id.protocol_webview).webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                findViewById<ProgressBar>(R.id.load_progressbar).progress = newProgress
            }
        }

        // The URL comes from the system property "protocol.url", with a fixed fallback. Both
        // clients are set before this call, so the first load reports its progress and completion
        // to them.
        findViewById<WebView>(R.id.protocol_webview).loadUrl(System.getProperty("protocol.url", "http://s.vendor.example/web_html/dogwangwangwang_service_protocol_vip.html"))

    }
}
