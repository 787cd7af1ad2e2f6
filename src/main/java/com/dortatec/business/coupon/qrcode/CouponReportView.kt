/*
 * Defines a dialog that shows the auto-issue report, with a base class that binds its widgets and
 * renders the report. initDialog has to run first. It reads the auto-send duration from the host
 * intent, looks up the four widgets and wires the commit button. It then calls startAutoSend,
 * which calls onReport, and onReport is left to subclasses. A commit click goes to onSendComplete,
 * which is also left to subclasses. showReport depends on the lateinit widgets and on
 * autoSendTime, both set by initDialog.
 */
package com.dortatec.business.coupon.qrcode

import android.app.Activity
import android.widget.Button
import android.widget.TextView
import com.dortatec.business.Formats
import com.dortatec.business.R
import com.dortatec.business.base.LoadingView
import com.dortatec.business.supports.TextSpanUtils
import com.dortatec.sdk.coupon.coupon.quick.CreateReportObject

interface CouponReportView : LoadingView {

    fun onCommitClicked()

    /**
     * get auto time
     */
    fun startAutoSend()

    fun showReport(couponReport: CreateReportObject)

    /**
     * load the report of the auto send
     */
    fun onReport()

    /**
     * the report is done, close it
     */
    fun onSendComplete()

    abstract class CouponReportBase : LoadingView.LoadingViewImpl(), CouponReportView {
        // Holds milliseconds read from the intent extra, and stays 0 when the extra is absent.
        private var autoSendTime: Long = 0L
        /**
         * 有效时间
         */
        private lateinit var mValidityPeriod: TextView
        /**
         * 剩余时间
         */
        private lateinit var mValidityTime: TextView
        /**
         * 已发送数量
         */
        private lateinit var mSendTime: TextView
        /**
         * 提交按钮
         */
        private lateinit var mCommit: Button

        private fun loadAutoSendTime() {
            autoSendTime = getHostActivity().intent.getLongExtra("auto_send_time", 0)
        }

        override fun initDialog(container: Activity) {
            super.initDialog(container)
            // Loaded before startAutoSend, so the duration is known before any report is
            // requested.
            loadAutoSendTime()
            mValidityPeriod = container.findViewById(R.id.valiable_period) as TextView
            mValidityTime = container.findViewById(R.id.valiable_time) as TextView
            mSendTime = container.findViewById(R.id.send_number) as TextView
            mCommit = container.findViewById(R.id.commit) as Button
            mCommit.setOnClickListener { onCommitClicked() }
            startAutoSend()
        }

        override fun startAutoSend() {
            onReport()
        }

        override fun onCommitClicked() {
            onSendComplete()
        }

        override fun showReport(couponReport: CreateReportObject) {
            // sTime and eTime are converted to Long, formatted by formatDateTimeSeconds and joined
            // by a tab-separated 至.
            mValidityPeriod.text =
                    "${Formats.formatDateTimeSeconds(couponReport.sTime.toLong())}\t至\t${Formats.formatDateTimeSeconds(couponReport.eTime.toLong())}"
            mSendTime.text = couponReport.total.toString()
            // autoSendTime is divided by 1000 before formatting, so 90000 ms becomes 90 seconds.
            // The same formatted text is passed twice: once into the string resource and once as
            // the part to highlight in the green style.
            mValidityTime.text = TextSpanUtils.createHighlightedSpannable(
                    getHostActivity(),
                    R.style.ReportNumberTimeNormal,
                    R.style.ReportNumberTimeGreen,
                    getHostActivity().getString(R.string.holding_send_coupon, Formats.formatHms(autoSendTime / 1000)),
                    Formats.formatHms(autoSendTime / 1000))
        }
    }

}
