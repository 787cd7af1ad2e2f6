/*
 * Sends a parking coupon to a typed vehicle plate as the plate-input variant of
 * SendCouponFragment. sendView validates the plate and collects memos. It then asks callback to
 * commit, using the current sub-fragment's time, money and commit-box views. callback turns each
 * kind of commit into a CouponSender call on presenter. On completion the remaining count is
 * saved, a success screen opens and clearInputs resets plate, time view and coupon list.
 */
package com.dortatec.business.coupon.vplsend

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.SparseArray
import android.view.View
import com.dortatec.business.R
import com.dortatec.business.app.PrefKeys
import com.dortatec.business.coupon.Coupon
import com.dortatec.business.coupon.basic.SendCouponFragment
import com.dortatec.business.coupon.common.CouponCallback
import com.dortatec.business.coupon.generic.CouponCommitter
import com.dortatec.business.coupon.generic.CouponCountPresenter
import com.dortatec.business.coupon.generic.CouponSender
import com.dortatec.business.coupon.generic.CouponSenderImpl
import com.dortatec.business.coupon.memo.MemosActivity
import com.dortatec.business.coupon.success.SuccessNotifyActivity
import com.dortatec.business.eventbus.EventCode
import com.dortatec.business.eventbus.EventMessage
import com.dortatec.business.eventbus.MessageEvent
import com.dortatec.business.supports.Constants
import com.dortatec.business.supports.SparseSerializableArray
import com.dortatec.business.supports.UserPreferences
import com.dortatec.sdk.coupon.coupon.LimitObject
import org.greenrobot.eventbus.Subscribe

class VplSendFragment : SendCouponFragment() {

    override val layoutResId: Int
        get() = R.layout.vpl_head

    private var viewCache: HashMap<Int, View>? = null

    /**
     * Selecting a coupon starts the send: getPendingTimer checks the plate and only then calls
     * sendCoupon.
     */
    override fun onCouponSelected(coupon: Coupon?) {
        sendView.getPendingTimer(coupon)
    }

    /**
     * Back is consumed only when the plate keyboard was open and got dismissed.
     */
    override fun shouldIntercept(): Boolean {
        return sendView.dismissKeyboard()
    }

    /**
     * Each time the fragment is shown, the sub-fragment and time view are refreshed and the plate
     * input reset.
     */
    override fun onFragmentShown() {
        viewCallback.refreshCurrentFragment()
        viewCallback.resetTimeView()
        sendView.reset()
    }

    /**
     * Turns committed values into presenter calls. Note that commitMoney passes price before
     * plate.
     */
    private val callback: CouponCommitter = object: CouponCommitter.CommitPresenter() {
        override fun getHostActivity(): Activity? {
            return this@VplSendFragment.hostActivity
        }

        override fun commitWithLimit(couponId: Int, limitObject: LimitObject) {
            presenter.sendFaceValueCoupon(couponId, limitObject)
        }

        override fun commitTimeRange(plate: String, startMillis: Long, endMillis: Long, memos: SparseArray<String>) {
            presenter.sendCustomizedPeriodCoupon(plate, startMillis, endMillis, memos)
        }

        override fun commitMoney(
            isFree: Boolean, plate: String, memos: SparseArray<String>, price: Int
        ) {
            presenter.sendCustomizedFaceValueCoupon(isFree, price, plate, memos)
        }

        override fun commitPeriod(coupon: Coupon, plate: String, startTime: Long, endTime: Long, memos: SparseArray<String>) {
            presenter.sendPeriodCouponToPlate(coupon, plate, startTime, endTime, memos)
        }

        override fun commitCoupon(coupon: Coupon, plate: String, memos: SparseArray<String>) {
            presenter.sendCouponToPlate(coupon, plate, memos)

        }

        // If the plate has reached its receive limit, a toast shows the limit count and cycle and
        // nothing else happens. Otherwise nowLimit is stored as the remaining count, and, only
        // when a host activity exists, the success screen opens and the inputs are cleared.
        override fun showSendComplete(limitObject: LimitObject, coupon: Coupon?) {
            if(limitObject.is_receive_limit){
                showToast("当前车牌已超过领券限制，无法领券！车场管理端已设置同一车牌领券限制为：${limitObject.receive_limit}张/${limitObject.receive_limit_cycle}")
                return
            }
            UserPreferences.putInt(PrefKeys.keyCouponRemainCount, limitObject.nowLimit)
            getHostActivity()?.let {
                SuccessNotifyActivity.start(it, limitObject)
                clearInputs()
            }
        }

        override fun reset() {
            clearInputs()
        }
    }

    /**
     * Sending takes the current sub-fragment's time setting, money and commit box, each null when
     * there is no current fragment.
     */
    private val sendView = object : VplSendView.VplSendViewBase() {
        override fun getHostActivity(): Activity? {
            return this@VplSendFragment.hostActivity
        }

        override fun sendCoupon(coupon: Coupon?, plate: String, memos: SparseSerializableArray<String>) {
            val currentFragment = viewCallback.getCurrentFragment()
            callback.commit(coupon, plate, memos, currentFragment?.timeSettingView, currentFragment?.moneyView, currentFragment?.commitBox)
        }

        override fun showMemoTexts(memos: SparseSerializableArray<String>) {
            val intent = MemosActivity.createIntent(this@VplSendFragment.hostActivity, memos)
            startActivityForResult(intent, 996)
        }

        // Same rule as the hotel screen: more than one match queries the count, otherwise the
        // plate list is loaded.
        override fun showPlate(plate: String, count: Int) {
            if (count > 1) {
                memoPresenter.queryPlateCount(plate, count)
            } else {
                memoPresenter.loadPlateList(plate)
            }
        }

        override fun onPlateSelected(plate: String) {
            memoPresenter.checkPlateCoupon(plate)
        }
    }

    /**
     * Declared after callback and sendView, which they wrap. Their subscriptions are released in
     * onDestroy.
     */
    private val presenter: CouponSender = CouponSenderImpl(callback)

    private val memoPresenter: CouponCountPresenter<VplSendView> = CouponCountPresenter.CouponCountPresenterImpl(sendView)

    /**
     * Clears the plate before refreshing the sub-fragment and time view, then reloads the coupon
     * list.
     */
    private fun clearInputs() {
        sendView.clearPlateInput()
        viewCallback.refreshCurrentFragment()
        viewCallback.resetTimeView()
        sendView.reset()
        viewCallback.getCurrentFragment()?.reloadCoupons()
    }

    /**
     * The EventMessage overload closes the keyboard only for HIDE_VPL_KEYBOARD, while any
     * MessageEvent closes it unconditionally.
     */
    @Subscribe
    fun hideKeyBoard(eventMessage: EventMessage<*>) {
        if (eventMessage.code === EventCode.HIDE_VPL_KEYBOARD) {
            sendView.closeKeyboard()
        }
    }

    @Subscribe
    fun hideKeyBoard(eventMessage: MessageEvent) {
        sendView.closeKeyboard()
    }

    fun clearCache(){
        viewCache?.clear()
    }

    /**
     * 接受手动更新的memo
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The base class sees every result first. Memos from request 996 are then shown, and !!
        // throws if the memos extra is missing.
        super.onActivityResult(requestCode, resultCode, data)
        if (996 == requestCode
                && resultCode == Constants.ResultCode.success() && data != null) {
            val memos = data.getStringArrayExtra("memos")
            sendView.showMemos(memos!!)
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        presenter.unsubscribeAll()
        memoPresenter.unsubscribeAll()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Acts only when the fragment becomes hidden after its view exists.
        if (isViewCreated && hidden) {
            sendView.closeKeyboard()
            //隐藏时清空车牌输入
            sendView.clearPlateInput()
            sendView.reset()
        }
    }

    /**
     * The host's back handler must be a CouponCallback; the cast and !! throw otherwise.
     */
    override fun onStart() {
        super.onStart()
        (mBackHandlerInterface.get()!! as CouponCallback).onCouponReceived(this)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Base setup runs first so the layout exists before callback and sendView bind to it.
        super.onViewCreated(view, savedInstanceState)
        callback.initLoadingView(view)
        sendView.initLoadingView(view)
    }
}
