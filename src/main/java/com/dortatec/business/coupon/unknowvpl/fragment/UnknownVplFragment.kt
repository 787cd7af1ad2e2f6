/*
 * Hosts the unidentified-plate coupon page and connects two callback objects to two presenters.
 * inputCallback, a BaseIdNumberView, sends plate lookups to inputPresenter. It sends submissions
 * to couponCallback.commit together with the current sub-fragment's time, money and commit views.
 * couponCallback routes each kind of commit to couponPresenter. On success it saves nowLimit,
 * opens SuccessNotifyActivity and resets the page. Memo editing opens MemosActivity with request
 * code 996 and returns through onActivityResult.
 */
package com.dortatec.business.coupon.unknowvpl.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.SparseArray
import android.view.View
import com.dortatec.business.R
import com.dortatec.business.app.PrefKeys
import com.dortatec.business.coupon.Coupon
import com.dortatec.business.coupon.basic.SendCouponFragment
import com.dortatec.business.coupon.generic.CouponCommitter
import com.dortatec.business.coupon.generic.CouponSender
import com.dortatec.business.coupon.generic.CouponSenderImpl
import com.dortatec.business.coupon.generic.InCarCouponView
import com.dortatec.business.coupon.generic.PlateCouponPresenter
import com.dortatec.business.coupon.generic.PlateCouponPresenter.PlateCouponPresenterImpl
import com.dortatec.business.coupon.generic.ShowSendCompleteListener
import com.dortatec.business.coupon.memo.MemosActivity
import com.dortatec.business.coupon.success.SuccessNotifyActivity
import com.dortatec.business.supports.Constants.ResultCode
import com.dortatec.business.supports.SparseSerializableArray
import com.dortatec.business.supports.UserPreferences
import com.dortatec.sdk.coupon.coupon.LimitObject

/**
 *
 * Unidentified license plate "add coupon" page
 */
class UnknownVplFragment : SendCouponFragment() {

    private var cachedViews: HashMap<Any, Any>? = null

    /**
     * The callbacks use couponPresenter and inputPresenter only inside their methods, so those
     * properties being initialised further down is fine. Those presenters take the finished
     * callback objects in their constructors.
     */
    private val inputCallback = object : BaseIdNumberView() {

        override fun onPlateSelected(plate: String) {
            inputPresenter.checkPlateCoupon(plate)
        }

        // The mode argument is ignored, and the key, possibly ending in "卡", goes straight to
        // loadPlateList.
        override fun showPlate(key: String, i: Int) {
            inputPresenter.loadPlateList(key)
        }

        override fun getHostActivity(): Activity? {
            return this@UnknownVplFragment.activity
        }

        // When there is no current fragment, commit receives null for all three views.
        override fun submitCouponWithMemos(coupon: Coupon?, plateNumber: String, memos: SparseSerializableArray<String>) {
            val currentFragment = viewCallback.getCurrentFragment()
            couponCallback.commit(coupon, plateNumber, memos, currentFragment?.timeSettingView,
                    currentFragment?.moneyView, currentFragment?.commitBox)
        }

        override fun showMemoTexts(memos: SparseSerializableArray<String>) {
            // The !! throws if the fragment is detached. The chosen memos come back in
            // onActivityResult under 996.
            val intent = MemosActivity.createIntent(this@UnknownVplFragment.activity!!, memos)
            startActivityForResult(intent, 996)
        }
    }

    private val couponCallback = object : CouponCommitter.CommitPresenter() {

        // The count is saved before the activity check, so it is stored even when the fragment is
        // detached and no success page appears.
        override fun showSendComplete(limitObject: LimitObject, coupon: Coupon?) {
            UserPreferences.putInt(PrefKeys.nowLimitKey(), limitObject.nowLimit)
            val activity = this.getHostActivity()
            if (activity != null) {
                SuccessNotifyActivity.start(activity, limitObject)
                resetState()
            }
        }

        override fun getHostActivity(): Activity? {
            return this@UnknownVplFragment.activity
        }

        override fun commitTimeRange(plateNumber: String, l1: Long, l2: Long, memos: SparseArray<String>) {
            couponPresenter.sendCustomizedPeriodCoupon(plateNumber, l1, l2, memos)
        }

        override fun commitMoney(isSendHead: Boolean, plateNumber: String, memos: SparseArray<String>, price: Int) {
            couponPresenter.sendCustomizedFaceValueCoupon(isSendHead, price, plateNumber, memos)
        }

        override fun commitPeriod(coupon: Coupon, plateNumber: String, l1: Long, l2: Long, memos: SparseArray<String>) {
            couponPresenter.sendPeriodCouponToPlate(coupon, plateNumber, l1, l2, memos)
        }

        override fun commitWithLimit(i: Int, limit: LimitObject) {
            couponPresenter.sendFaceValueCoupon(i, limit)
        }

        override fun commitCoupon(coupon: Coupon, plateNumber: String, memos: SparseArray<String>) {
            couponPresenter.sendCouponToPlate(coupon, plateNumber, memos)
        }

        override fun reset() {
            resetState()
        }
    }

    /**
     * The cast requires CommitPresenter to implement ShowSendCompleteListener, otherwise creating
     * this fragment throws.
     */
    private val couponPresenter: CouponSender = CouponSenderImpl(couponCallback as ShowSendCompleteListener)
    private val inputPresenter: PlateCouponPresenter<IdNumberView> = PlateCouponPresenterImpl<IdNumberView>(inputCallback)

    /**
     * Refreshes the sub-fragment and time view, then refreshes and clears the input, then reloads
     * coupons if a current fragment exists.
     */
    private fun resetState() {
        viewCallback.refreshCurrentFragment()
        viewCallback.resetTimeView()
        inputCallback.refresh()
        inputCallback.reset()
        viewCallback.getCurrentFragment()?.reloadCoupons()
    }

    fun clearInput() {
        viewCallback.refreshCurrentFragment()
    }

    override fun onCouponSelected(coupon: Coupon?) {
        inputCallback.submitCoupon(coupon)
    }

    /**
     * 记录ID值
     * @param idNumber String
     */
    fun fillIdNumber(idNumber: String) {
        inputCallback.setIdNumber(idNumber)
    }

    /**
     * Like resetState, but the input is reset before it is refreshed and coupons are not reloaded.
     */
    override fun onFragmentShown() {
        viewCallback.refreshCurrentFragment()
        viewCallback.resetTimeView()
        inputCallback.reset()
        inputCallback.refresh()
    }

    override val layoutResId: Int
        get() = R.layout.unknow_head

    fun clearCache() {
        cachedViews?.clear()
    }

    /**
     * Memos are applied only for request 996, a success result code and non-null data.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (996 == requestCode && ResultCode.success() == resultCode) {
            if (data != null) {
                val memos = data.getStringArrayExtra("memos")
                inputCallback.showMemos(memos)
            }
        }
    }

    /**
     * Presenter subscriptions end when the fragment itself is destroyed, not when only its view
     * is.
     */
    override fun onDestroy() {
        super.onDestroy()
        couponPresenter.unsubscribeAll()
        inputPresenter.unsubscribeAll()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }

    /**
     * Only refreshes the input when the fragment becomes visible and does not clear it, unlike
     * onFragmentShown.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            inputCallback.refresh()
        }
    }

    /**
     * inputCallback must be bound here before any typing or submit, since its view fields are
     * lateinit.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        inputCallback.initLoadingView(view)
        couponCallback.initLoadingView(view)

    }

}
