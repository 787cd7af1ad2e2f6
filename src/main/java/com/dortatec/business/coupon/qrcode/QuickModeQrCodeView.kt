/*
 * Drives the QR-code area of a quick-mode coupon sending screen, switching it between an idle
 * countdown state and a sending state that shows an elapsed-time chronometer. Three timing sources
 * work together: a CountDownTimer built by createCountDownTimer, a Chronometer started by
 * startTimer, and a DelayHandler that re-posts message 0 (onPrompt) or 1 (onSendDelayed) every
 * 5000 ms until it is cleared. The shared sending flag decides which branch most public methods
 * take, and QrCodeListener carries user actions and periodic prompts back to the caller.
 * Transitions go through crossFade, and a changed total count runs a shrink-then-slide animation
 * of a QR copy before the report button's count is refreshed. setupViews must run first to inflate
 * the stub holding these views, and createCountDownTimer must run before anything touches the
 * timer.
 */
package com.dortatec.business.coupon.qrcode

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.CountDownTimer
import android.os.Handler
import android.os.Message
import android.os.SystemClock
import android.support.annotation.StringRes
import android.view.View
import android.view.ViewStub
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.TranslateAnimation
import android.widget.Button
import android.widget.Chronometer
import android.widget.ImageView
import android.widget.TextView
import com.dortatec.business.Formats
import com.dortatec.business.R
import com.dortatec.business.supports.QrCodeGenerator
import com.dortatec.business.supports.dpToPx
import com.dortatec.business.supports.getDrawable
import com.dortatec.business.supports.getString2
import com.dortatec.sdk.coupon.coupon.quick.CreateReportObject
import java.lang.ref.WeakReference

/**
 * 快速模式 - 二维码显示部分
 */
class QuickModeQrCodeView(val activity: Activity) {

    /**
     * Created on first access; it casts activity to QuickModeSendCouponActivity, so an activity of
     * any other type throws ClassCastException at that point.
     */
    private val handlerLazy = lazy { DelayHandler(activity as QuickModeSendCouponActivity) }
    private var listener: QrCodeListener? = null
    /**
     * Assigned only in createCountDownTimer; showPlateNumber, restartTimer, resetToCountDown,
     * onSendStarted, applySendingState and stopAll throw UninitializedPropertyAccessException if
     * called before it.
     */
    lateinit private var countDownTimer: CountDownTimer
    /**
     * Milliseconds since the chronometer base, refreshed on every chronometer tick and frozen in
     * showNotEnoughBalance; it is handed to the report screen as "auto_send_time".
     */
    private var autoSendTime: Long = 0
    /**
     * Last total seen while sending; a different total starts the shrink animation, and
     * resetToCountDown sets it back to 0.
     */
    private var totalCount = 0
    private var sending = false
    /**
     * Set from setupViews; when true, every place that would show the send-again view keeps it
     * GONE.
     */
    private var sendAgainHidden = false

    fun isSending() = sending

    fun setSending(sending: Boolean) {
        this.sending = sending
    }

    fun setListener(listener: QrCodeListener) {
        this.listener = listener
    }

    private fun updateAutoSendCheckbox(autoSendStatus: Boolean) {
        val resId = if (autoSendStatus)
            R.mipmap.checkbox_selected
        else
            R.mipmap.checkbox_unselected
        val drawable = getDrawable(resId)
        // setCompoundDrawables draws a drawable only with bounds set, so the intrinsic minimum
        // size is applied first.
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        val view = activity.findViewById<Button>(R.id.autoSend)
        view.setCompoundDrawables(drawable, null, null, null)
    }

    /**
     * While sending, no plate is shown and the listener is asked to cancel; while idle an empty
     * vpl does nothing. Otherwise the plate replaces the QR code and the prompt loop and countdown
     * are stopped.
     */
    fun showPlateNumber(vpl: String) {
        if (sending) {
            listener?.onCancel()
        } else if (vpl.isNotEmpty()) {
            with(activity.findViewById<TextView>(R.id.sendAgain)) {
                visibility = if (sendAgainHidden) View.GONE else View.VISIBLE
            }
            with(activity.findViewById<TextView>(R.id.plateNumber)) {
                val size = 40f
                textSize = size
                text = vpl
            }
            crossFade(activity.findViewById<TextView>(R.id.plateNumber), activity.findViewById<ImageView>(R.id.qrCode))
            // Removes only message 0, the onPrompt loop; a pending message 1 keeps running.
            handlerLazy.value.removeMessages(0)
            activity.findViewById<TextView>(R.id.countDownView).visibility = View.GONE
            countDownTimer.cancel()
        }
    }

    private fun startTimer() {
        activity.findViewById<Chronometer>(R.id.timerCount).apply {
            visibility = View.VISIBLE
            // Resetting the base to now makes the elapsed time start from zero on each call.
            base = SystemClock.elapsedRealtime()
            start()
        }
    }

    private fun showTimeoutMessage() {
        with(activity.findViewById<TextView>(R.id.plateNumber)) {
            // Smaller than the 40 used for plate numbers so the longer timeout text fits.
            textSize = 18f
            text = activity.getString(R.string.send_over_time)
        }
        handlerLazy.value.removeMessages(0)
    }

    private fun restartTimer() {
        activity.findViewById<TextView>(R.id.countDownView).visibility = View.VISIBLE
        activity.findViewById<TextView>(R.id.sendAgain).visibility = View.GONE
        activity.findViewById<TextView>(R.id.createReport).visibility = View.GONE
        countDownTimer.cancel()
        countDownTimer.start()
    }

    /**
     * Brings the QR code back over the plate and restarts the prompt loop, with the first prompt 5
     * s later. Removing message 0 first keeps a single chain of it pending.
     */
    fun restartCountDownView() {
        restartTimer()
        crossFade(activity.findViewById<ImageView>(R.id.qrCode), activity.findViewById<TextView>(R.id.plateNumber))
        handlerLazy.value.run {
            removeMessages(0)
            sendEmptyMessageDelayed(0, 5000)
        }
    }

    /**
     * initialMs is the full countdown length and countMs the tick interval; cancel and start reuse
     * this same object afterwards.
     */
    fun createCountDownTimer(initialMs: Long, countMs: Long) {
        countDownTimer = object : CountDownTimer(initialMs, countMs) {
            // Belongs to the timer object, so the else branch below clears it once remaining time
            // rises above 2500 ms after a restart, letting the prompt fire again.
            private var prompted = false

            // Ignored while sending; otherwise the timeout text replaces the QR code and
            // send-again reappears unless hidden.
            override fun onFinish() {
                if (!sending) {
                    val send = activity.findViewById<TextView>(R.id.sendAgain)
                    send.visibility = if (sendAgainHidden) View.GONE else View.VISIBLE
                    activity.findViewById<TextView>(R.id.countDownView).visibility = View.VISIBLE
                    showTimeoutMessage()
                    crossFade(activity.findViewById<TextView>(R.id.plateNumber), activity.findViewById<ImageView>(R.id.qrCode))
                }
            }

            override fun onTick(millisUntilFinished: Long) {
                // The shown time is one second below the timer's own value; with 3400 ms left the
                // label shows 2400 ms and the prompt threshold is already met.
                val remainTime = millisUntilFinished - 1000
                // onPrompt fires once, on the first tick at or below 2500 ms remaining.
                if (remainTime <= 2500L) {
                    if (!prompted) {
                        prompted = true
                        listener?.onPrompt()
                    }
                } else {
                    prompted = false
                }
                activity.findViewById<TextView>(R.id.countDownView).text = activity.getString(R.string.count_time, Formats.formatMinuteSecond(remainTime))
            }
        }
    }

    fun generateQrCode(qrCode: String) {
        // Encoding runs on the computation scheduler and the bitmap is set on the main thread; a
        // null result is filtered out, leaving the previous image in place.
        rx.Observable.just(qrCode)
                .map { q -> QrCodeGenerator.encodeQrCode(activity, q, 168) }
                .filter { it != null }
                .subscribeOn(rx.schedulers.Schedulers.computation())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe { image -> activity.findViewById<ImageView>(R.id.qrCode).setImageBitmap(image) }
    }

    /**
     * Returns false and stops the prompt loop when not sending, true otherwise. The animation runs
     * only when the total differs from the last one, so totals 3, 3, 4 animate on the first and
     * third report.
     */
    fun updateTotalCount(createReportObject: CreateReportObject): Boolean {
        return if (!sending) {
            handlerLazy.value.removeMessages(0)
            false
        } else {
            if (totalCount != createReportObject.total) {
                totalCount = createReportObject.total
                // The QR view's current drawable is given to the copy view that shrinks away.
                val drawable = activity.findViewById<ImageView>(R.id.qrCode).drawable
                shrinkCopyQrCode(drawable)
            }
            true
        }
    }

    /**
     * Returns to idle: countdown restarted, chronometer and report button hidden.
     */
    fun resetToCountDown(interval: Long) {
        updateAutoSendCheckbox(false)
        sending = false
        totalCount = 0
        // 倒计时
        countDownTimer.cancel()
        countDownTimer.start()
        activity.findViewById<Chronometer>(R.id.timerCount).stop()
        activity.findViewById<Chronometer>(R.id.timerCount).visibility = View.GONE
        activity.findViewById<TextView>(R.id.createReport).visibility = View.GONE
        activity.findViewById<TextView>(R.id.countDownView).visibility = View.VISIBLE
        activity.findViewById<TextView>(R.id.sendAgain).visibility = View.GONE
        // 中断
        handlerLazy.value.run {
            // Clears both message kinds, ending any onSendDelayed loop, before only the prompt
            // loop is restarted.
            removeCallbacksAndMessages(null)
            // 只执行 onPrompt
            sendEmptyMessageDelayed(0, 5000)
        }
    }

    /**
     * Stops both handler loops and disables auto-send. When sending, the label is the title text
     * followed by deposited, with "+" added once totalCount exceeds 999, so 1200 with 50 deposited
     * ends in "50+".
     */
    fun showNotEnoughBalance(@StringRes title: Int, price: Int, deposited: Int) {
        handlerLazy.value.removeCallbacksAndMessages(null)
        activity.findViewById<TextView>(R.id.sendAgain).visibility = View.GONE
        activity.findViewById<Button>(R.id.autoSend).isEnabled = false
        with(activity.findViewById<TextView>(R.id.plateNumber)) {
            textSize = 18f
        }
        if (sending) {
            activity.findViewById<TextView>(R.id.plateNumber).text = activity.getString(R.string.balance_not_enough_self)
            activity.findViewById<TextView>(R.id.createReport).text = if (totalCount > 999) {
                "${activity.getString(title)}${deposited}+"
            } else {
                "${activity.getString(title)}${deposited}"
            }
            val tickTime = SystemClock.elapsedRealtime()
            // Captured here because the chronometer stops next and its tick listener no longer
            // updates autoSendTime.
            autoSendTime = tickTime - activity.findViewById<Chronometer>(R.id.timerCount).base
            activity.findViewById<Chronometer>(R.id.timerCount).stop()
        } else {
            activity.findViewById<TextView>(R.id.plateNumber).text = activity.getString(R.string.balance_not_enough)
        }
        crossFade(activity.findViewById<TextView>(R.id.plateNumber), activity.findViewById<ImageView>(R.id.qrCode))
    }

    /**
     * Must run once before the other methods, because every view they look up lives inside the
     * inflated stub.
     */
    fun setupViews(toGone: Boolean) {
        sendAgainHidden = toGone
        val qrCodeStub = activity.findViewById<ViewStub>(R.id.viewStub)
        qrCodeStub.inflate()
        activity.findViewById<Button>(R.id.autoSend).setOnClickListener {
            // Asks the listener for the opposite of the current state; the view itself changes
            // only when the caller then calls onSendStarted, applySendingState or reset.
            listener?.onAutoSendChanged(!sending)
        }
        activity.findViewById<TextView>(R.id.sendAgain).setOnClickListener {
            listener?.onSendAgainClick()
        }
        activity.findViewById<TextView>(R.id.sendComplete).setOnClickListener(FinishClickListener(activity))
        activity.findViewById<TextView>(R.id.createReport).setOnClickListener(ReportClickListener())
        activity.findViewById<TextView>(R.id.createReport).text = getString2(R.string.create_map_first)
        activity.findViewById<Chronometer>(R.id.timerCount).stop()
        // Cleared here; startTimer sets the real base when sending begins.
        activity.findViewById<Chronometer>(R.id.timerCount).base = 0
        activity.findViewById<Chronometer>(R.id.timerCount).onChronometerTickListener = TimerTickListener()
    }

    fun onSendStarted() {
        updateAutoSendCheckbox(true)
        activity.findViewById<TextView>(R.id.sendAgain).visibility = View.GONE
        activity.findViewById<TextView>(R.id.countDownView).visibility = View.GONE
        activity.findViewById<Chronometer>(R.id.timerCount).visibility = View.VISIBLE
        activity.findViewById<TextView>(R.id.createReport).visibility = View.VISIBLE
        // Fades back to the QR code only when the plate is fully shown and the QR fully hidden, so
        // a start while the QR is visible replays no fade.
        if (activity.findViewById<ImageView>(R.id.qrCode).alpha == 0f && activity.findViewById<TextView>(R.id.plateNumber).alpha == 1f) {
            crossFade(activity.findViewById<ImageView>(R.id.qrCode), activity.findViewById<TextView>(R.id.plateNumber))
        }
        sending = true
        countDownTimer.cancel()
        startTimer()
        handlerLazy.value.removeCallbacksAndMessages(null)
        // Message 1 fires onSendDelayed at once and then every 5 s; applySendingState instead
        // waits 5 s before the first one.
        handlerLazy.value.sendEmptyMessage(1)
    }

    /**
     * Puts the view straight into either mode, leaving the send-again view as it is; each branch
     * restarts the matching handler loop after 5 s.
     */
    fun applySendingState(sending: Boolean) {
        this.sending = sending
        updateAutoSendCheckbox(sending)
        handlerLazy.value.removeCallbacksAndMessages(null)
        if (sending) {
            countDownTimer.cancel()
            activity.findViewById<TextView>(R.id.countDownView).visibility = View.GONE
            activity.findViewById<TextView>(R.id.createReport).visibility = View.VISIBLE
            startTimer()
            handlerLazy.value.sendEmptyMessageDelayed(1, 5000)
        } else {
            activity.findViewById<Chronometer>(R.id.timerCount).stop()
            activity.findViewById<Chronometer>(R.id.timerCount).visibility = View.GONE
            activity.findViewById<TextView>(R.id.createReport).visibility = View.GONE
            activity.findViewById<TextView>(R.id.countDownView).visibility = View.VISIBLE
            countDownTimer.cancel()
            countDownTimer.start()
            handlerLazy.value.sendEmptyMessageDelayed(0, 5000)
        }
    }

    /**
     * Halts all three timing sources without changing any view.
     */
    fun stopAll() {
        countDownTimer.cancel()
        activity.findViewById<Chronometer>(R.id.timerCount).stop()
        handlerLazy.value.removeCallbacksAndMessages(null)
    }

    /**
     * 重置状态
     */
    fun reset(sending: Boolean) {
        // Clears both handler loops without restarting either, unlike applySendingState.
        this.sending = sending
        handlerLazy.value.removeCallbacksAndMessages(null)
        updateAutoSendCheckbox(this.sending)
    }

    private class FinishClickListener(private val activity: Activity) : View.OnClickListener {

        override fun onClick(v: View) {
            activity.finish()
        }
    }

    /**
     * Holds the activity weakly and reaches the listener through its loadingView cast to
     * QuickModeSendCouponView.Base. Each handled message re-posts itself, so a loop ends only
     * through removeMessages, removeCallbacksAndMessages, or the activity being collected.
     */
    private class DelayHandler(activity: QuickModeSendCouponActivity) : Handler() {

        private val activityRef = WeakReference(activity)

        override fun handleMessage(msg: Message?) {
            if (null != msg && null != activityRef.get()) {
                val view = activityRef.get()?.loadingView()
                val qrView = (view as QuickModeSendCouponView.Base).qrCodeView
                val listener = qrView.listener
                if (msg.what == 0) {
                    listener?.onPrompt()
                    sendEmptyMessageDelayed(0, 5000)
                } else if (msg.what == 1) {
                    listener?.onSendDelayed()
                    sendEmptyMessageDelayed(1, 5000)
                }
            }
        }
    }

    /**
     * When the fade-out ends, the faded view is set GONE, the other made VISIBLE, and its fade-in
     * started.
     */
    private class AlphaSwapListener(private val showView: View, private val hideView: View, private val showAnimator: ObjectAnimator) : AnimatorListenerAdapter() {

        override fun onAnimationEnd(animation: Animator) {
            showView.visibility = View.VISIBLE
            hideView.visibility = View.GONE
            showAnimator.start()
        }
    }

    /**
     * 淡出 hideView，结束后显示 showView 并淡入
     */
    private fun crossFade(showView: View, hideView: View) {
        // Each half lasts 500 ms, so a full swap takes about 1000 ms; showView keeps its prior
        // visibility until the fade-out ends.
        val animOut = ObjectAnimator.ofFloat(hideView, "alpha", 1f, 0f).apply {
            duration = 500
            start()
        }
        // Not started here; AlphaSwapListener starts it after the fade-out.
        val animIn = ObjectAnimator.ofFloat(showView, "alpha", 0f, 1f).apply {
            duration = 500
        }
        animOut.addListener(AlphaSwapListener(showView, hideView, animIn))
    }

    /**
     * 复制二维码缩小消失
     */
    private fun shrinkCopyQrCode(drawable: Drawable) {
        val imageView = activity.findViewById<ImageView>(R.id.copyQrCode)
        imageView.setImageDrawable(drawable)
        // Scale is reset to full size so a repeated trigger starts from 1 rather than from the
        // last shrunken size.
        imageView.scaleX = 1f
        imageView.scaleY = 1f
        imageView.visibility = View.VISIBLE
        // Shrinks to 10 % over 500 ms; ScaleEndListener then starts the slide.
        imageView.animate()
                .scaleX(0.1f)
                .scaleY(0.1f)
                .setDuration(500)
                .setListener(ScaleEndListener(imageView, drawable))
                .start()
    }

    /**
     * Opens the report screen with the current autoSendTime and finishes this activity.
     */
    private inner class ReportClickListener : View.OnClickListener {

        override fun onClick(v: View) {
            com.github.lanvetix.fast.app.ActivityStarter.start(activity, ReportCouponSendActivity::class.java, object : com.github.lanvetix.fast.a.IntentBuilder {

                override fun build(intent: Intent) {
                    intent.putExtra("auto_send_time", autoSendTime)
                }
            })
            activity.finish()
        }
    }

    private inner class TimerTickListener : Chronometer.OnChronometerTickListener {

        override fun onChronometerTick(chronometer: Chronometer) {
            // With 125000 ms elapsed, formatHms receives 125 seconds.
            autoSendTime = SystemClock.elapsedRealtime() - activity.findViewById<Chronometer>(R.id.timerCount).base
            activity.findViewById<Chronometer>(R.id.timerCount).text = "(${getString2(R.string.timer_count)}：${Formats.formatHms(autoSendTime / 1000)})"
        }
    }

    /**
     * Chains the end of the shrink animation to the slide-out step.
     */
    private inner class ScaleEndListener(private val imageView: ImageView, drawable: Drawable) : AnimatorListenerAdapter() {

        override fun onAnimationEnd(animation: Animator) {
            slideOutAndShowCount(imageView)
        }
    }

    /**
     * 将缩小的二维码副本下移并隐藏，然后更新生成报表按钮上的数量
     */
    private fun slideOutAndShowCount(imageView: ImageView) {
        // Moves the copy down 174 dp over 600 ms at constant speed, showing a green oval in place
        // of the QR image while it moves.
        val slideHeight = dpToPx(174f).toFloat()
        val animation = TranslateAnimation(0f, 0f, 0f, slideHeight)
        animation.startTime = 50
        animation.duration = 600
        animation.interpolator = LinearInterpolator()
        imageView.startAnimation(animation)
        // Added after startAnimation, yet the callbacks come on later frames, so onAnimationStart
        // is still received.
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                imageView.setImageResource(R.drawable.green_oval)
            }

            override fun onAnimationEnd(animation: Animation) {
                imageView.visibility = View.GONE
                // The count is capped for display: 1500 shows "999+", 42 shows "42".
                activity.findViewById<TextView>(R.id.createReport).text = if (totalCount > 999) {
                    activity.getString(R.string.create_map, "999+")
                } else {
                    activity.getString(R.string.create_map, "" + totalCount)
                }
            }

            override fun onAnimationRepeat(animation: Animation) {

            }
        })
    }

    /**
     * onPrompt comes from both the countdown threshold and the message 0 loop, onSendDelayed from
     * the message 1 loop, and onCancel from showPlateNumber while sending; onAutoSendChanged
     * receives the requested state.
     */
    interface QrCodeListener {

        fun onPrompt()

        fun onCancel()

        fun onAutoSendChanged(autoSend: Boolean)

        fun onSendAgainClick()

        fun onSendDelayed()
    }

    companion object
}
