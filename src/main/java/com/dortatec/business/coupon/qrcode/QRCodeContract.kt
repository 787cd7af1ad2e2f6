/*
 * Drives a coupon QR-code screen through a presenter that keeps a WebSocket open, sends it a JSON
 * request and passes each server reply to the view, alongside REST calls that load one coupon
 * record or give a QR code back. connect stores the request JSON and a Handler, then builds the
 * idle timer with purgeSubscriptions and opens the socket. onOpen starts the timer and sends the
 * request at once. A once-per-second TimerTask counts down an idle budget that every incoming text
 * message resets, and at zero it asks the Handler to send again. disconnect and reconnect tear
 * down the socket and timer, and manuallyClosed tells the listener whether a close should show a
 * network error.
 */
package com.dortatec.business.coupon.qrcode

import android.content.Context
import android.os.Handler
import android.os.Message
import android.util.Log

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.dortatec.business.BusinessApplication
import com.dortatec.business.base.Presenter
import com.dortatec.business.supports.HttpSubscriber
import com.dortatec.business.supports.QrCodeGenerator
import com.dortatec.business.supports.UserPreferences
import com.dortatec.sdk.coupon.JSONParams
import com.dortatec.sdk.coupon.coupon.CouponApi
import com.dortatec.sdk.coupon.coupon.CouponType
import com.dortatec.sdk.coupon.coupon.OverageObject
import com.dortatec.sdk.coupon.coupon.params.QRCodeReturnObjectParams
import com.dortatec.sdk.coupon.supplier.ServiceCreator
import com.dortatec.sdk.http.JsonHelper
import com.dortatec.sdk.http.ext.BaseResponse

import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

import okio.ByteString

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Contract for the QR-code screen presenter, implemented by the nested QRCodePresenter.
 */
interface QRCodeContract : Presenter<CouponQRCodeView> {

    fun connect(params: String?, recordId: String?)

    fun showQRCode(context: Context, qrContent: String)

    fun disconnect()

    fun reconnect()

    fun requestCoupon(verification: String?)

    fun loadCouponRecord(recordId: String)
    
    class QRCodePresenter(mView: CouponQRCodeView) : Presenter.BasePresenter<CouponQRCodeView>(mView), QRCodeContract {

        //无使用时间
        private var countdown = 30 * 1000

        // Serialized request built by connect; the Handler sends it with !!, so message 100 must
        // not be handled before connect has run.
        private var requestJson: String? = null

        // Current socket; onFailure compares against it so that callbacks from a socket already
        // replaced by reconnect are ignored.
        private var webSocket: WebSocket? = null

        // Recreated by purgeSubscriptions and nulled by stopTimer; a cancelled Timer cannot be
        // scheduled again, so each new socket needs purgeSubscriptions before onOpen calls
        // startTimer.
        private var timerTask: TimerTask? = null

        private var timer: Timer? = null

        private var handler: Handler? = null

        //是否手动断开的
        private var manuallyClosed = false

        // manuallyClosed is set before cancel so this socket's closing callbacks do not report a
        // network error. The webSocket field is kept, so a later reconnect cancels it again.
        override fun disconnect() {
            manuallyClosed = true
            webSocket?.cancel()
            stopTimer()
        }

        override fun showQRCode(context: Context, qrContent: String) {
            addSubscription(QrCodeGenerator.generateQrAsync(context, qrContent, { view.showQRCode(it) }))
        }

        override fun requestCoupon(verification: String?) {
            view.showLoading("")
            val params = QRCodeReturnObjectParams()
            // A null verification leaves the parameter unset.
            verification?.let { params.verification(it) }
            addSubscription(ServiceCreator.createService(CouponApi::class.java).giveBackQrcode(params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : HttpSubscriber<BaseResponse>(view) {
                        override fun onSuccess(response: BaseResponse) {
                            view.dismissLoading()
                            view.onReturned()
                        }
                    }))
        }

        // The JSON carries code, record_id and a token taken from the stored user name; it is
        // built once and reused for every resend.
        override fun connect(params: String?, recordId: String?) {
            val json = JsonObject()
            json.addProperty("code", params)
            json.addProperty("record_id", recordId)
            json.addProperty("token", UserPreferences.getUserName())
            requestJson = json.toString()
            // Handler() with no Looper binds to the calling thread's Looper. Message 100 is posted
            // from the Timer thread and from OkHttp's callback thread, but it is handled on the
            // thread that called connect.
            handler = object : Handler() {
                override fun handleMessage(msg: Message) {
                    when (msg.what) {
                        100 -> {
                            Log.e("ssss", "发送消息")
                            webSocket?.send(requestJson!!)
                        }

                    }
                }
            }
            // The timer must exist before openSocket, because onOpen starts it.
            purgeSubscriptions()
            openSocket()
        }

        // Nulling webSocket before opening a new socket makes late onFailure calls from the old
        // socket fail the identity check.
        override fun reconnect() {
            webSocket?.cancel()
            stopTimer()
            purgeSubscriptions()
            webSocket = null
            openSocket()
        }

        override fun loadCouponRecord(recordId: String) {
            val params = JSONParams()
            params["record_id"] = recordId
            view.showLoading("")
            addSubscription(ServiceCreator.createService(CouponApi::class.java).getCouponQrcodeOne(params)
                    .compose(this.applySchedulers())
                    .subscribe(object : HttpSubscriber<BaseResponse>(view) {
                        override fun onSuccess(response: BaseResponse) {
                            view.dismissLoading()
                            val json = response.dataJSON
                            // Maps the record's response fields, in constructor order, into the
                            // object the view shows. Integer fields are read with getIntValue.
                            val couponOverageObject = OverageObject(
                                    JsonHelper.getStringOrEmpty(json, "verification"),
                                    json.getIntValue("item_id"),
                                    json.getIntValue("ex_type"),
                                    CouponType.fromType(json.getIntValue("type")),
                                    json.getIntValue("face_value"),
                                    json.getIntValue("valid_period"),
                                    json.getIntValue("insert_time"),
                                    json.getIntValue("end_time"),
                                    json.getIntValue("tn"),
                                    json.getIntValue("residue"),
                                    json.getIntValue("now_time"),
                                    json.getIntValue("scan_valid_period"),
                                    json.getIntValue("qr_type"),
                                    JsonHelper.getStringOrEmpty(json, "record_id")
                            )
                            view.showCoupon(couponOverageObject)
                        }

                        override fun handleFailure(response: BaseResponse?) {
                            super.handleFailure(response)
                        }

                        override fun onError(e: Throwable) {
                            super.onError(e)
                        }
                    }))
        }

        //创建倒计时任务和定时器
        fun purgeSubscriptions() {
            // Worked example: countdown starts at 30000 and ticks at 0 s, 1 s and so on each
            // subtract 1000. It reaches 0 on the tick at 29 s, so from the tick at 30 s every tick
            // posts message 100 until an incoming text resets countdown to 30000. Locking on the
            // presenter keeps these updates consistent with the resets that run on OkHttp's
            // thread.
            timerTask = object : TimerTask() { //每隔1s 判断有没有发送消息
                override fun run() {
                    synchronized(this@QRCodePresenter) {
                        if (countdown == 0) {
                            val message = Message()
                            message.what = 100
                            message.obj = countdown
                            handler?.sendMessage(message)
                        } else {
                            countdown -= 1000
                        }
                    }

                }
            }
            timer = Timer()
        }

        fun startTimer() {
            // Does nothing while timer is null, which is the state from stopTimer until
            // purgeSubscriptions runs again.
            timer?.schedule(timerTask, 0, 1000)
        }


        fun openSocket() {
            // A fresh client is built for each socket, with 20-second pings to keep the connection
            // alive.
            val httpClient = OkHttpClient.Builder()
                    .connectTimeout(5, TimeUnit.SECONDS)
                    .readTimeout(5, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS)
                    .pingInterval(20, TimeUnit.SECONDS)
                    .build()
            // The user name is appended as the last path segment of the socket URL.
            val url = BusinessApplication.serverUrl(String.format(Locale.ENGLISH, "ws://%s/" + UserPreferences.getUserName(), "ws-host.example/ws"))
            val request = Request.Builder().url(url).build()
            // Cleared here so the new socket's closing callbacks report network errors unless
            // disconnect runs.
            manuallyClosed = false
            webSocket = httpClient.newWebSocket(request, createSocketListener())
        }


        fun createSocketListener(): WebSocketListener {
            return object : WebSocketListener() {
                override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                    super.onClosing(webSocket, code, reason)
                    Log.e("ssss", "正在关闭")
                }

                override fun onMessage(webSocket: WebSocket, text: String) {
                    super.onMessage(webSocket, text)
                    Log.e("ssss", "收到消息" + text)
                    //收到消息重新把时间设置成30秒
                    synchronized(this@QRCodePresenter) { countdown = 30 * 1000 }
                    // Malformed or unexpected JSON, such as a missing status or data field, is
                    // caught and only printed, so the socket stays open.
                    try {
                        val element = JsonParser().parse(text)
                        val obj = element.asJsonObject
                        // Status 0 carries the remaining count and a URL, 601 means the login has
                        // expired, and any other status shows the server's msg.
                        val status = obj["status"].asInt
                        if (status == 0) {
                            val data = obj["data"].asJsonObject
                            val times = data["number"].asString
                            // toIntOrNull yields null for non-numeric text, so only a count that
                            // parses to exactly zero ends the session. The view still receives
                            // this final url and count afterwards.
                            if (times.toIntOrNull() == 0) {
                                manuallyClosed = true
                                disconnect()
                            }
                            val url = data["url"].asString
                            view.updateRemaining(url, times)
                        } else if (status == 601){
                            view.showLoginExpired()
                        }else {
                            val msg = obj["msg"].asString
                            view.showToast2(msg)
                        }

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                    super.onFailure(webSocket, t, response)
                    // Failures are reported only for the live socket and only when it was not
                    // closed on purpose.
                    if (!manuallyClosed && webSocket === this@QRCodePresenter.webSocket)
                        view.showNetworkError()
                }

                /**
                 * Resets the idle budget, starts the resend timer and posts message 100, so the
                 * request goes out as soon as the connection opens.
                 */
                override fun onOpen(webSocket: WebSocket, response: Response) {
                    super.onOpen(webSocket, response)
                    Log.e("ssss", "连接成功")
                    manuallyClosed = false
                    synchronized(this@QRCodePresenter) { countdown = 30 * 1000 }
                    startTimer()
                    val message = Message()
                    message.what = 100
                    handler?.sendMessage(message)
                }

                override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
                    super.onMessage(webSocket, bytes)
                }

                /**
                 * This callback checks only manuallyClosed, not whether the socket is the current
                 * one.
                 */
                override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
                    super.onClosed(webSocket, code, reason)
                    Log.e("ssss", "关闭成功")
                    if (!manuallyClosed)
                        view.showNetworkError()
                }

            }
        }

        // Both objects are cancelled and nulled, so startTimer does nothing until
        // purgeSubscriptions creates new ones.
        fun stopTimer() {
            if (timer != null) {
                timer?.cancel()
                timer = null
            }
            if (timerTask != null) {
                timerTask?.cancel()
                timerTask = null
            }
        }
    }

    companion object
}
