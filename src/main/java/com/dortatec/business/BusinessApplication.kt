/*
 * Application class that, on start, stores itself and its resources in the companion, points the
 * coupon SDK and RetrofitClient at base addresses passed through serverUrl, and registers an
 * activity tracker. The dialog and restart methods go through that tracker, so they only work once
 * onCreate has run. Both token objects return the saved user name on every call, so requests pick
 * up the current login.
 */
package com.dortatec.business

import android.app.AlertDialog
import android.app.Application
import android.content.Context
import android.content.DialogInterface
import android.content.res.Resources

import com.dortatec.business.app.PrefKeys.AppConfigStore
import com.dortatec.business.eventbus.MessageEvent
import com.dortatec.business.hotfix.HotfixActivityTracker
import com.dortatec.business.push.PushMessage
import com.dortatec.business.splash.LoginActivity
import com.dortatec.business.supports.UserPreferences
import com.dortatec.business.supports.crypto.AesCrypto
import com.dortatec.httplibrary.ILoader
import com.dortatec.httplibrary.RetrofitClient
import com.dortatec.sdk.coupon.CouponClient
import com.dortatec.sdk.coupon.supplier.ValueSupplier
import com.thirdparty.support.AppInitializer

import java.util.concurrent.atomic.AtomicBoolean

import kotlin.properties.Delegates

import org.greenrobot.eventbus.EventBus

class BusinessApplication : Application() {

    companion object ContextHolder {
        /**
         * Delegates.notNull throws if CONTEXT is read before onCreate assigns it.
         */
        var CONTEXT: Context by Delegates.notNull()
        lateinit var RESOURCES: Resources

        /**
         * The one setting that points the app at another server: the system property
         * business.server (e.g. http://127.0.0.1:8080) replaces the scheme, host and port of [url]
         * and keeps its path. Without it the address stays as it is.
         */
        @JvmStatic
        fun serverUrl(url: String): String {
            val server = System.getProperty("business.server") ?: return url
            val afterScheme = url.substringAfter("://")
            // Path starts at the first slash after the scheme; with no slash it is empty, and the
            // result is just the override server.
            val path = afterScheme.substring(afterScheme.indexOf('/').let { if (it < 0) afterScheme.length else it })
            // For addresses starting with "ws", the first "http" in the override is replaced, so
            // an "https" server becomes "wss".
            return (if (url.startsWith("ws")) server.replaceFirst("http", "ws") else server) + path
        }
    }

    private var activityTracker: ActivityTracker? = null

    fun createAtomicFlag(): AtomicBoolean {
        return AtomicBoolean(false)
    }

    fun showAuthorityDialog(message: PushMessage) {
        // Throws if called before onCreate creates the tracker; with no current activity, nothing
        // is shown.
        val activity = activityTracker!!.getCurrentActivity()
        if (activity != null) {
            val authorityDialog = AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                .setMessage(activity.resources.getString(R.string.authority_note, message.mailName))
                .setTitle(activity.resources.getString(R.string.prompt))
                .setPositiveButton(activity.resources.getString(R.string.i_known_that), DismissClickListener)
                .create()
            // Dismissal saves the message's badge under the authority key and posts a refresh
            // event.
            authorityDialog.setOnDismissListener(AuthorityDismissListener(message))
            // Only taps outside the dialog are blocked; closing it still goes through the dismiss
            // listener.
            authorityDialog.setCanceledOnTouchOutside(false)
            if (!authorityDialog.isShowing) {
                authorityDialog.show()
            }
        }
    }

    fun restartToLogin() {
        // Every tracked activity is finished first, so the login screen is started on its own.
        activityTracker!!.finishAll()
        activityTracker!!.startActivity(LoginActivity::class.java)
    }

    /**
     * 程序入口
     */
    override fun onCreate() {
        super.onCreate()
        // Assigned first so the initialisers below can already read CONTEXT and RESOURCES.
        CONTEXT = this
        RESOURCES = this.resources
        AppInitializer.init(this)
        //初始化优惠券 SDK
        val baseUrl = String.format("%s://%s", "https", "api.example/ecp/v5/")
        CouponClient.setBaseUrl(serverUrl(baseUrl))
        // TokenSupplier is read on each request, so a later login is seen without calling init
        // again.
        CouponClient.init(TokenSupplier,false, "6.0.0")

        //初始化Activity管理器
        activityTracker = ActivityTracker(this)
        // Must run before showAuthorityDialog or restartToLogin, which dereference the tracker
        // with !!.
        activityTracker!!.register()

        //Hotfix信息采集
        HotfixActivityTracker.register(this)

        AesCrypto.init("YOUR_16_BYTE_KEY")
        val base = String.format("%s://%s","https", "api.example/ecp/")
        RetrofitClient.init(serverUrl(base),"6.0.0", TokenLoader)
    }

    inner class AuthorityDismissListener(private val message: PushMessage) : DialogInterface.OnDismissListener {
        override fun onDismiss(p0: DialogInterface?) {
            UserPreferences.putInt(AppConfigStore.getAuthorityKey(), message.badge)
            // The flags mark this as an alert that asks for a refresh rather than a newly received
            // message.
            EventBus.getDefault().post(MessageEvent(isAlert = true, isReceive = false, isRefresh = true))
        }

    }

    object DismissClickListener : DialogInterface.OnClickListener {
        override fun onClick(p0: DialogInterface?, p1: Int) {
            // Dismissing here triggers AuthorityDismissListener, which does the actual work.
            p0?.dismiss()
        }
    }

    object TokenSupplier : ValueSupplier<String> {
        override fun get(): String {
            return getToken()
        }

        private fun getToken(): String {
            return UserPreferences.getUserName()
        }
    }
    object TokenLoader : ILoader<String> {
        override fun load(): String {
            return getToken()
        }

        private fun getToken(): String {
            return UserPreferences.getUserName()
        }
    }

}
