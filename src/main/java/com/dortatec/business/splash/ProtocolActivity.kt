/*
 * Shows either the privacy policy or the user agreement in a WebView, chosen by the boolean extra
 * "is_hide" that Launcher.start writes. The same flag sets the screen title and which page path
 * goes through BusinessApplication.serverUrl.
 */
package com.dortatec.business.splash

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebSettings
import android.webkit.WebView

import com.dortatec.business.BusinessApplication
import com.dortatec.business.R
import com.dortatec.business.base.BaseActivity
import com.dortatec.business.supports.PrivacyPolicyHelper

class ProtocolActivity : BaseActivity() {
    private var hideTitle: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_protocol)
        // Defaults to false when the extra is absent, so an intent not built by start shows the
        // user agreement.
        hideTitle = intent.getBooleanExtra("is_hide",false)
        title = if (hideTitle) "隐私政策" else "用户使用协议"
        showBackIcon()

        val webView = findViewById<WebView>(R.id.web_view)
        val settings = webView.settings
        // With LOAD_DEFAULT, the WebView uses a cached copy when it is available and not expired.
        settings.setAppCacheEnabled(true)//是否使用缓存
        settings.cacheMode = WebSettings.LOAD_DEFAULT//缓存模式
        // The privacy policy (hideTitle) has its own page; the user agreement is app.html.
        webView.loadUrl(BusinessApplication.serverUrl(if (hideTitle) PrivacyPolicyHelper.protocolUrl else "http://docs.example/static/protocol/app.html"))
    }

    companion object Launcher {

        /**
         * 启动。
         */
        fun start(context: Context,hideTitle:Boolean) {
            val intent = Intent(context, ProtocolActivity::class.java)
            intent.putExtra("is_hide",hideTitle)
            context.startActivity(intent)
        }
    }
}
