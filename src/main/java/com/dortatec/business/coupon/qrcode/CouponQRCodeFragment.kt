/*
 * Runs the dialog that issues QR-code coupons. It creates a presenter around an anonymous view
 * listener, binds the dialog's controls to that listener once the view exists, and turns presenter
 * callbacks into UI actions. A successful issue closes the dialog and opens QRCodeCreateActivity
 * with the issued coupon's data as extras. Presenter subscriptions are released in onDestroy.
 */
package com.dortatec.business.coupon.qrcode

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.dortatec.business.coupon.Coupon
import com.dortatec.business.coupon.generic.CouponCountDialog
import com.dortatec.sdk.coupon.coupon.balance.BalanceObject

class CouponQRCodeFragment : CouponCountDialog() {

    /**
     * Declared before presenter because properties initialize in declaration order and the
     * presenter's constructor receives this listener. Its methods only reach presenter later, when
     * they are called.
     */
    private val listener = object : QRCouponView.BaseQRCouponView() {

        override fun showCoupon(coupon: Coupon, verification: String, number: Int, recordId: String) {
            dismiss()
            val intent = Intent(context, QRCodeCreateActivity::class.java)
            intent.putExtra("coupon", coupon)
            intent.putExtra("verification", verification)
            intent.putExtra("record_id", recordId)
            intent.putExtra("couponNumber", number)
            // Same checkbox state that chose qrType 1 or 0 for the issue request.
            intent.putExtra("is_dynamic_qr", isTrendsCodeChecked())
            startActivity(intent)
        }

        override fun showBalance(data: BalanceObject) {
            this@CouponQRCodeFragment.showBalance(data)
        }

        override fun getHostActivity(): Activity? {
            return this@CouponQRCodeFragment.activity
        }

        override fun showFailure() {
            // Retries the issue with the current count. The count field must hold an integer
            // string, because toInt throws otherwise; a checked box maps to qrType 1, else 0.
            presenter.issueCoupon(couponConfig, couponCount.value.text.toString().toInt(), if (isTrendsCodeChecked()) 1 else 0)
        }

        override fun showBalanceOnly() {
            presenter.queryBalance()
        }
    }

    private val presenter: CouponQRCodePresenter = CouponQRCodePresenter.PresenterImpl(listener)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        listener.bindViews(commit, balanceView, couponCount)

        listener.initLoadingView(view)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.unsubscribeAll()
    }
}
