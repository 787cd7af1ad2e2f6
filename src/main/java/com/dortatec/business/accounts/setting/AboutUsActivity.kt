/*
 * Shows the About screen: a version label, the contact phone and link taken from stored
 * preferences, and a line that reports whether an upgrade is available. Clicking the check row
 * asks BuglyManager for an upgrade and rereads the result after five seconds. Any EventBus event
 * of type EventBusConstants refreshes the same line at once. The activity registers with EventBus
 * in onCreate and unregisters in onDestroy, so events reach it only between those two calls.
 */
package com.dortatec.business.accounts.setting

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.dortatec.business.R.id as ViewIds
import com.dortatec.business.R
import com.dortatec.business.app.PrefKeys
import com.dortatec.business.base.BaseActivity
import com.dortatec.business.eventbus.EventBusConstants
import com.dortatec.business.splash.ProtocolActivity
import com.dortatec.business.supports.BuglyManager
import com.dortatec.business.supports.UserPreferences
import com.tencent.bugly.beta.Beta
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 关于我们
 */
class AboutUsActivity : BaseActivity() {

    /**
     * Holds the upgrade-status text written by refreshVersionText, and is assigned in onCreate
     * before any main-thread event can reach the subscriber.
     */
    private lateinit var versionView: TextView
    private var versionNameView: TextView? = null
    private var linkView: TextView? = null
    private var phoneView: TextView? = null
    private lateinit var checkVersionLayout: RelativeLayout
    private lateinit var protocolLayout: RelativeLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about_us)
        setTitle(R.string.title_about_us)
        showBackIcon()
        EventBus.getDefault().register(this)

        versionView = findViewById(R.id.tv_version)
        checkVersionLayout = findViewById(R.id.check_version)
        protocolLayout = findViewById(R.id.rl_protocal)
        versionNameView = findViewById<View>(R.id.version_name) as TextView
        linkView = findViewById<View>(R.id.link) as TextView
        phoneView = findViewById<View>(R.id.phone) as TextView

        // Example: for a hotel role the label reads the hotel_version string, a line break, then
        // the version_name string followed by release-v6.0.0; other roles get only the second
        // line.
        val sb = StringBuilder()
        if (UserPreferences.isHotelRole()) {
            sb.append(getString(R.string.hotel_version))
            sb.append("\n")
        }
        sb.append(getString(R.string.version_name))
                .append("release")
                .append("-v")
                .append("6.0.0")

        findViewById<ImageView>(ViewIds.app_icon).setImageResource(R.mipmap.appicon_about_us)

        findViewById<LinearLayout>(ViewIds.ll_logo).visibility = View.VISIBLE


        // Null or empty preferences leave the layout's own text in place.
        val phone = UserPreferences.getString(PrefKeys.store.contactPhone, "")
        if (phone != null && phone != "") {
            phoneView!!.text = phone
        }
        val link = UserPreferences.getString(PrefKeys.store.contactLink, "")
        if (link != null && link != "") {
            linkView!!.text = link
        }

        versionNameView!!.text = sb.toString()
        // The spans are applied after the texts are set, because each span attaches to the text
        // object the view holds at this moment.
        applyLinkSpan(linkView)
        applyLinkSpan(phoneView)
        refreshVersionText()

        checkVersionLayout.setOnClickListener {
            BuglyManager.checkUpgrade()
            // The upgrade check gives no callback here, so the status is reread after 5,000 ms.
            // The handler uses the click thread's looper, and the view post queues the refresh
            // once more on the UI thread.
            Handler(Looper.myLooper()).postDelayed({
                versionView.post { refreshVersionText() }
            }, 5_000)
        }

        protocolLayout.setOnClickListener {
            ProtocolActivity.Launcher.start(this, true)
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Any EventBusConstants event refreshes the label, and the event's contents are not read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNextVersion(event: EventBusConstants) {
        refreshVersionText()
    }

    /**
     * 给文字设置链接样式
     */
    private fun applyLinkSpan(view: TextView?) {
        val span = PlainLinkSpan()
        // Only Spannable text takes the span, and plain text is left unstyled. The span covers the
        // whole text, and SPAN_INCLUSIVE_EXCLUSIVE extends it over text inserted at its start.
        view!!.text.also {
            if (it is Spannable) {
                it.setSpan(span, 0, it.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            }
        }
    }

    /**
     * 更新版本文字
     */
    fun refreshVersionText() {
        // Shows the fixed new-version label whenever Beta returns upgrade info, and clears the
        // label when that is null.
        versionView.text = Beta.getUpgradeInfo()?.let { "有新版本" } ?: ""
    }
}
