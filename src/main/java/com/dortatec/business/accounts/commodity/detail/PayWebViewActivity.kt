package com.dortatec.business.accounts.commodity.detail

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.dortatec.business.R
import com.dortatec.business.base.BaseActivity
import com.dortatec.business.supports.Constants

class PayWebViewActivity : BaseActivity() {

    companion object PayWebViewLauncher {
        /**
         * The caller receives this screen's result under requestCode.
         */
        fun launch(context: Activity, url: String, isWeiXin: Boolean, requestCode: Int) {
            val intent = Intent(context, PayWebViewActivity::class.java)
            intent.putExtra("wx_url", url)
            intent.putExtra("is_weixing", isWeiXin)
            context.startActivityForResult(intent, requestCode)
        }
    }

    private var wxUrl: String = ""

    private fun initView() {
        setTitle(R.string.title_pay)
        showBackIcon()
        // 配置头部按钮
        titleBar.setRightText(R.string.go_list, View.OnClickListener {
            // Reports success so the caller can react; CommodityDetailActivity finishes when
            // request 456 returns success.
            PayWebViewActivity@ setResult(Constants.ResultCode.success())
            PayWebViewActivity@ finish()
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview_pay)
        initView()
        val intent: Intent? = intent
        // Without an intent, no client is installed and nothing is loaded.
        if (null == intent) return
        val url = intent.getStringExtra("wx_url")
        // A missing flag defaults to true, so the screen falls back to WeChat mode.
        val isWeiXing = intent.getBooleanExtra("is_weixing", true)

        //主要是重写WebViewClient，这个类主要是帮助WebView处理各种通知、请求事件的
        findViewById<WebView>(R.id.web_view).webViewClient = object : WebViewClient() {

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                val intent: Intent = if (isWeiXing) {
                    // A null url also fails this check, so it is reloaded in place rather than
                    // opened externally.
                    if (url?.startsWith("weixin://wap/pay?") != true) {
                        val extraHeaders = HashMap<String, String>()
                        // 带Referer头加载
                        extraHeaders.put("Referer", "http://wx.merchant.example")
                        view?.loadUrl(url, extraHeaders)
                        return true
                    }
                    // An empty intent here is filled in with the view action and URL below.
                    Intent()
                } else {
                    // 处理支付宝Url
                    if (AlipayUrlHelper.isAlipayUrl(url ?: "")) {
                        Intent()
                    } else {
                        view?.loadUrl(url)
                        return true
                    }
                }
                intent.action = Intent.ACTION_VIEW
                intent.data = Uri.parse(url)
                // If no installed app handles the scheme, the exception is swallowed and the page
                // stays as it is.
                try {
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    // No installed app handles this scheme; stay on the page.
                }

                // Returning true stops the WebView from loading the URL itself, in every branch.
                return true
            }
        }

        val webView: WebView = findViewById(R.id.web_view)
        val webSettings: WebSettings = webView.settings
        //设置js功能的开关
        webSettings.javaScriptEnabled = true
        //设置缓存
        webSettings.setAppCacheEnabled(true)
        //允许js自动打开窗口
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.cacheMode = WebSettings.LOAD_DEFAULT
        //load url in webView
        webView.loadUrl(url)
    }

    override fun onDestroy() {
        val webView: WebView = findViewById(R.id.web_view)
        // Stops loading, then destroys the WebView before the base teardown runs.
        webView.stopLoading()
        webView.destroy()

        super.onDestroy()
    }

}
