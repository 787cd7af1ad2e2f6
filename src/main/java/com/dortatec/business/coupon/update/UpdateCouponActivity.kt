/*
 * The screen for editing coupon sections, built as a view and presenter pair. viewCallbacks
 * implements the view side and forwards user actions to the presenter, which is built with those
 * callbacks. onCreate sets the layout, sets up the dialog and loads user info. onResume reloads
 * customized coupons for the intent's "couponType" extra, and onPostResume opens a dialog if one
 * was requested. onDestroy unsubscribes the presenter.
 */
package com.dortatec.business.coupon.update

import android.os.Bundle
import com.dortatec.business.R
import com.dortatec.business.base.BaseActivity
import com.dortatec.business.coupon.Coupon
import com.dortatec.business.eventbus.EventBusHelper
import com.dortatec.business.eventbus.EventCode
import com.dortatec.business.eventbus.EventMessage
import com.dortatec.sdk.coupon.coupon.CouponType

/**
 * 编辑优惠券
 */
class UpdateCouponActivity : BaseActivity() {

    /**
     * Must be declared before presenter, because the presenter's initializer reads it; in the
     * reverse order it would receive null.
     */
    private val viewCallbacks = object : CouponUpdateView.CouponUpdateBase() {
        // Opens no dialog here; it posts UPDATE_COUPON_LIST with the chosen type so the list
        // screen updates.
        override fun showAddDialog(type: CouponType) {
            // 选择类型后，触发 EventBus 来更新列表页面
            EventBusHelper.post(EventMessage(EventCode.UPDATE_COUPON_LIST, type))
        }

        override fun showCouponType(type: CouponType) = presenter.loadCustomizedCoupons(type)

        override fun removeCoupon(section: Coupon) = presenter.deleteCoupon(section)

        override fun addCoupon(type: CouponType, value: String, value1: Int, existCoupons: List<Coupon>) = presenter.addCoupon(type, value, value1, existCoupons)

        override fun onSwitchChanged(index: Int) = presenter.quickSend2(index)

        override fun getHostActivity() = this@UpdateCouponActivity

        override fun getToolbar() = titleBar

        override fun refreshTitle() = showBackIcon()
    }

    private val presenter: CouponUpdateContract = CouponUpdateContract.CouponUpdatePresenter(viewCallbacks)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activtiy_coupon_config_list)
        viewCallbacks.initDialog(this)
        presenter.loadUserInfo()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.unsubscribeAll()
    }

    override fun onPostResume() {
        super.onPostResume()
        viewCallbacks.openDialogIfRequested()
    }

    override fun onResume() {
        super.onResume()
        // A missing extra, or one that is not a CouponType, falls back to TIME; this runs on every
        // resume, so the list refreshes on return.
        presenter.loadCustomizedCoupons(intent.getSerializableExtra("couponType") as? CouponType ?: CouponType.TIME)
    }

}
