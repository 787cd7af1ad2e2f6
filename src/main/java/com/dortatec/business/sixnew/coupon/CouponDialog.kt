/*
 * Shows a dialog for issuing coupons from one coupon configuration and hands the result off to the
 * QR code screen. The factory puts the configuration into the fragment arguments, and
 * onViewCreated reads it back and gives it to the view callback. The callback is a
 * CouponView.CouponViewImpl that owns the widgets, and it is also the view the presenter reports
 * to. A confirmed count goes to the presenter as an issue request. On success the dialog closes
 * and opens QRCodeCreateActivity, and onDestroy unsubscribes the presenter.
 */
package com.dortatec.business.sixnew.coupon

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.annotation.CallSuper
import android.support.v4.app.DialogFragment
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button

import com.dortatec.business.R
import com.dortatec.business.coupon.qrcode.QRCodeCreateActivity
import com.dortatec.business.sixnew.entity.CouponItem
import com.dortatec.business.supports.putParams

import kotlin.properties.Delegates

class CouponDialog : DialogFragment() {

    companion object CouponDialogFactory {
        /**
         * 创建发放电子车券的对话框
         * @param couponItem 要发放的车券配置
         */
        fun newInstance(couponItem: CouponItem.Item): CouponDialog {
            val instance = CouponDialog()
            // Stores the item under the same key that onViewCreated reads, so the two strings must
            // stay equal.
            val bundle = Bundle().putParams(*arrayOf(
                    Pair("ecp.dialog.coupon.count.data", couponItem)
            ))
            instance.arguments = bundle
            return instance
        }
    }

    private var couponConfig by Delegates.notNull<CouponItem.Item>()
    /**
     * Its methods use presenter and couponConfig only when the UI or the presenter calls them,
     * which happens after construction.
     */
    private val callback = object : CouponView.CouponViewImpl() {
        override fun getHostActivity(): Activity? {
            return this@CouponDialog.activity
        }
        override fun onCountConfirmed(count: Int) {
            // Passes qrType 1 when the dynamic code radio button is checked and 0 otherwise,
            // following the presenter's documented meaning.
            presenter.issueCoupon(couponConfig, count, if (isTrendsCodeChecked()) 1 else 0)
        }

        override fun onCouponIssued(coupon: CouponItem.Item, verification: String, count: Int, recordId: String) {
            // Closes the dialog first, then forwards the issued values and the current QR type
            // choice as extras.
            dismiss()
            val intent = Intent(context, QRCodeCreateActivity::class.java)
            intent.putExtra("verification", verification)
            intent.putExtra("record_id", recordId)
            intent.putExtra("couponNumber", count)
            intent.putExtra("is_dynamic_qr", isTrendsCodeChecked())
            startActivity(intent)
        }

        override fun requestBalance() {
            presenter.loadBalance()
        }
    }
    
    /**
     * Has to be declared after callback, because property initializers run in order; callback is
     * still null before its own line runs.
     */
    private val presenter: CouponPresenter2 = CouponPresenter2.CouponPresenterImpl(callback)

    private fun initCloseButton(view: View) {
        (view.findViewById<View>(R.id.close) as Button).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dismiss()
            }
        })
    }

    private var viewCache: HashMap<*, *>? = null

    fun clearViewCache() {
        viewCache?.clear()
    }
    
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Called here, in onCreateView, because the window feature has to be requested before the
        // dialog gets its content view.
        dialog!!.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        dialog!!.setCanceledOnTouchOutside(true)
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return inflater.inflate(
                R.layout.dialog_qr_safe_coupon_new, container, false
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.unsubscribeAll()
    }
    
    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
    
    @CallSuper
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // When there are no arguments the dialog closes at once and no view binding happens.
        if (arguments == null) {
            dismiss()
            return
        }
        // Arguments that exist but lack the item throw here rather than closing the dialog.
        couponConfig = arguments?.getParcelable<CouponItem.Item>("ecp.dialog.coupon.count.data") ?: throw NullPointerException()
        
        // initLoadingView binds the widgets that showCoupon writes to, so it must run first;
        // showCoupon also sets the configuration that showBalance later reads.
        callback.initLoadingView(view)
        callback.showCoupon(couponConfig)
        initCloseButton(view)
    }
}
