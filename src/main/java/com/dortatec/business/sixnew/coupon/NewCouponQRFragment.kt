/*
 * Shows the QR coupon page: it inflates its layout, places a CouponListFragment in R.id.container
 * and routes coupon clicks to one of several issuing paths. listener acts as the send view,
 * supplies the host activity and, after a send, refreshes the list and opens
 * QuickModeSendCouponActivity with the limit data. listAdapter is a presenter that wraps listener.
 * Both are created when the fragment is constructed, so they exist before onViewCreated uses them.
 */
package com.dortatec.business.sixnew.coupon

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dortatec.business.R
import com.dortatec.business.app.PrefKeys
import com.dortatec.business.base.BaseFragment
import com.dortatec.business.coupon.qrcode.QuickModeSendCouponActivity
import com.dortatec.business.sixnew.entity.CouponItem
import com.dortatec.business.supports.UserPreferences
import com.dortatec.sdk.coupon.coupon.CouponType
import com.dortatec.sdk.coupon.coupon.ExtendType
import com.dortatec.sdk.coupon.coupon.LimitObject
import java.util.concurrent.TimeUnit

class NewCouponQRFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_coupon_main_qr_new, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Binds the send view to this layout before any send can report back.
        listener.initLoadingView(view)

        couponListFragment.setOnCouponClickListener(object: CouponListFragment.OnCouponClickListener{
            override fun onCouponRefresh() {
            }

            override fun onCouponClick(item: CouponItem.Item) {
                // A stored value of 1 takes the dialog path; any other value, including the
                // default 0 when the key is absent, sends directly.
                if(UserPreferences.getInt(PrefKeys.AppConfigStore.safeModeKey(),0) == 1){
                    // Predefined period coupons are refused here with a toast instead of a dialog.
                    if(item.exType == ExtendType.PREDEFINED && item.couponType() == CouponType.PERIOD){
                        listener.showLongToast("预定义时段券不支持安全模式下发券")
                    } else {
                        CouponDialog.newInstance(item).show(childFragmentManager,"NewQrSafeSendDialogFragment")
                    }

                } else {
                    if(item.exType == ExtendType.PREDEFINED && item.couponType() == CouponType.PERIOD){
                        var dialog = PrePeriodCouponTimeDialog
                                .create(item,-1)
                        dialog.showWithCallback(childFragmentManager) {
                            // Dialog times are cut down to whole seconds; for example, 1500 ms
                            // becomes 1 s, because convert truncates.
                            val start = TimeUnit.SECONDS.convert(dialog.getStartMillis(), TimeUnit.MILLISECONDS)
                            val end = TimeUnit.SECONDS.convert(dialog.getEndMillis(), TimeUnit.MILLISECONDS)
                            listAdapter.sendSelectedAsQRCode(item, start, end)
                        }
                    } else {
                        listAdapter.sendSelectedAsQRCode(item)
                    }
                }
            }
        })

        // commitAllowingStateLoss lets the commit proceed even after state is saved, but the
        // change may be lost if the state is restored.
        childFragmentManager.beginTransaction()
                ?.replace(R.id.container,couponListFragment,"NewCouponListFragment")
                ?.commitAllowingStateLoss()
    }

    /**
     * 下发监听
     */
    private val listener: CouponSendView = object : CouponSendView.BaseCouponSendView() {
        override fun getHostActivity(): Activity {
            return this@NewCouponQRFragment.hostActivity
        }

        // Refreshes the list after every send; the details screen opens only when an item is
        // given.
        override fun showSendComplete(limitObject: LimitObject, item: CouponItem.Item?) {
            couponListFragment.refreshCoupons()
            if(null != item)
                // Passes the coupon config and the limit's endTime, wxUrl and balance as extras
                // under these keys.
                com.github.lanvetix.fast.app.ActivityStarter.start(hostActivity, QuickModeSendCouponActivity::class.java,
                        object : com.github.lanvetix.fast.a.IntentBuilder {
                            override fun build(intent: Intent) {
                                intent.putExtra("coupon", item.couponConfigObject)
                                intent.putExtra("end_time", limitObject.endTime)
                                intent.putExtra("wx_url", limitObject.wxUrl)
                                intent.putExtra("balance", limitObject.balance)
                            }
                        })

        }
    }

    /**
     * Declared after listener, because property initializers run in order and listener must
     * already be set when the presenter receives it.
     */
    private val listAdapter : CouponIssuer.CouponIssuerPresenter = CouponIssuer.CouponIssuerPresenter(listener)

    /**
     * One list instance, created with argument 1 when the fragment is constructed; the private
     * setter keeps replacement inside this class.
     */
    var couponListFragment : CouponListFragment = CouponListFragment.newInstance(1)
        private set
}
