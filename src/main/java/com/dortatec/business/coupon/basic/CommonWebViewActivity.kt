/*
 * Shows a single web page in a WebView. Callers launch it through the companion start method,
 * which puts the address into the intent extra that onCreate reads before it configures and loads
 * the view. onDestroy tears the view down.
 */
package com.dortatec.business.coupon.basic

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import com.dortatec.business.R
import com.dortatec.business.base.BaseActivity


/**
 * CommonWebViewActivity
 *
 */
class CommonWebViewActivity : BaseActivity() {

    /**
     * Looked up on first use, so it must not be read before setContentView in onCreate has
     * inflated the layout holding this id.
     */
    private val web_view: WebView by lazy { findViewById<WebView>(R.id.web_view) }


    private fun setupTitle() {
        setTitle(R.string.web_title)
        showBackIcon()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview_pay)
        setupTitle()
        val intent: Intent? = intent
        if (intent != null) {
            val url = intent.getStringExtra("web_url");
            web_view.webChromeClient = WebChromeClient()
            val settings = web_view.settings
            settings.javaScriptEnabled = true
            settings.setAppCacheEnabled(true)
            settings.javaScriptCanOpenWindowsAutomatically = true
            settings.cacheMode = WebSettings.LOAD_DEFAULT
            web_view.loadUrl(url);
        }
    }

    /**
     * Loading is stopped and the WebView destroyed before the superclass teardown runs.
     */
    override fun onDestroy() {
        web_view.stopLoading()
        web_view.destroy()
        super.onDestroy()
    }

    companion object {
        fun start(context: Context, url: String) {
            val intent = Intent(context, CommonWebViewActivity::class.java);
            intent.putExtra("web_url", url)
            context.startActivity(intent)
        }
    }
}
