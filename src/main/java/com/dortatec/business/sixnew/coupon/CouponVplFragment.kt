/*
 * A fragment screen for issuing coupons to a vehicle plate. The callback object acts as the page
 * view for two presenters. User actions are forwarded to issuer for issuing and to presenter for
 * plate lookups and status reloads. Issue results come back through limitCallback, which either
 * reports the receive limit or stores the new limit, clears the memos and refreshes the list.
 * Memos are edited in MemosActivity under request code 996. The EventBus registration in onCreate
 * is undone in onDestroy, which also releases both presenters' requests.
 */
package com.dortatec.business.sixnew.coupon

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.FragmentManager
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dortatec.business.R
import com.dortatec.business.app.PrefKeys
import com.dortatec.business.base.BaseFragment
import com.dortatec.business.coupon.common.CouponCallback
import com.dortatec.business.coupon.memo.MemosActivity
import com.dortatec.business.eventbus.EventCode
import com.dortatec.business.eventbus.EventMessage
import com.dortatec.business.sixnew.entity.CouponItem
import com.dortatec.business.supports.Constants
import com.dortatec.business.supports.SparseSerializableArray
import com.dortatec.business.supports.UserPreferences
import com.dortatec.business.supports.hideKeyboard
import com.dortatec.sdk.coupon.coupon.LimitObject
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.lang.ref.WeakReference

class CouponVplFragment : BaseFragment() {
    private var viewCreated: Boolean = false
    /**
     * Assigned in onCreate, so any read before onCreate throws
     * UninitializedPropertyAccessException. onStart dereferences it with !!.
     */
    protected lateinit var backHandlerRef: WeakReference<CouponCallback?>
    /**
     * Serves as the page view for presenter. Its overrides only forward user actions to issuer,
     * presenter or the fragment itself.
     */
    private val callback = object : CouponPageView.CouponPageImpl() {
        override fun getHostActivity(): Activity? {
            return this@CouponVplFragment.hostActivity
        }

        // Starts the activity from the fragment, so the result is delivered to this fragment's
        // onActivityResult.
        fun openForResult(intent: Intent, requestCode: Int) {
            this@CouponVplFragment.startActivityForResult(intent, requestCode)
        }

        // Returns the child fragment manager, so any fragments the page view shows are owned by
        // this fragment.
        override fun getFragmentManager(): FragmentManager {
            return this@CouponVplFragment.childFragmentManager
        }

        override fun applyCoupon(item: CouponItem.Item, vpl: String, memos: SparseArray<String>) {
            issuer.issueCouponForPlate(item, vpl, memos)
        }

        override fun applyCouponByType(isMoney: Boolean, couponID: Int, vpl: String, memos: SparseArray<String>) {
            issuer.issueMoneyCoupon(isMoney, couponID, vpl, memos)
        }

        override fun applyCouponWithPeriod(item: CouponItem.Item, vpl: String, beginDate: Long, endDate: Long, memos: SparseArray<String>) {
            issuer.issueCouponForPeriod(item, vpl, beginDate, endDate, memos)
        }

        override fun applySelfPeriod(vpl: String, beginDate: Long, endDate: Long, memos: SparseArray<String>) {
            issuer.issueCustomPeriodCoupon(vpl, beginDate, endDate, memos)
        }

        override fun onPlateNumberSelected(plate: String) {
            presenter.queryPlate(plate)
        }

        override fun applyPlateWithType(plate: String, type: Int) {
            presenter.queryPlates(plate, type)
        }

        // The edited memo array returns through onActivityResult and is passed to
        // callback.setMemos.
        override fun updateMemoTexts(texts: SparseSerializableArray<String>) {
            // 备注设置
            openForResult(MemosActivity.createIntent(this@CouponVplFragment.hostActivity, texts), 996)
        }

        // Finishing the page reloads the coupon status instead of leaving the screen.
        override fun finishPage() {
            presenter.loadCouponStatus()
        }
    }

    fun selectCoupon(scanId: String) {
        callback.setScanId(scanId)
    }

    fun setRefreshing(havePlate: Boolean) {
        callback.setNoVplMode(havePlate)
    }

    @Subscribe
    fun hideKeyBoard(eventMessage: EventMessage<*>) {
        // Matches the code by identity. Only HIDE_VPL_KEYBOARD clears the plate input and hides
        // the keyboard; any other event is ignored.
        if (eventMessage.code === EventCode.HIDE_VPL_KEYBOARD) {
            callback.clearCarInput()
            hostActivity.hideKeyboard()
        }
    }

    /**
     * Declared after callback because property initializers run in order. If this line came
     * earlier, the presenter would receive an uninitialized callback.
     */
    private val presenter: CouponPresenter = CouponPresenter.CouponPresenterImpl(callback)

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 996 is the request code used when opening MemosActivity
        if (996 == requestCode &&
                Constants.ResultCode.success() == resultCode && null != data) {
            // The result intent is expected to carry a string array under "memos". The value is
            // assigned to a non-null Array<String>.
            val memos: Array<String> = data.getStringArrayExtra("memos")
            callback.setMemos(memos)
        }
    }

    override fun shouldIntercept(): Boolean {
        return callback.isCarViewReady()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The host must implement CouponCallback, otherwise creating the fragment throws.
        if (hostActivity !is CouponCallback) {
            throw ClassCastException("Hosting Activity must implement BackHandledInterface")
        }
        backHandlerRef = WeakReference((hostActivity as CouponCallback))
        // Paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_coupon_main_vpl_new, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // initLoadingView runs before loadCouponStatus, whose subscription immediately asks the
        // view to show loading.
        callback.initLoadingView(view)
        presenter.loadCouponStatus()
        viewCreated = true
    }

    override fun onStart() {
        super.onStart()
        // Each time the fragment starts, it passes itself to the host's onCouponReceived.
        backHandlerRef.get()!!.onCouponReceived(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the pending requests of both issuer and presenter, then stops EventBus delivery
        // to this fragment.
        issuer.unsubscribeAll()
        presenter.unsubscribeAll()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Receives the results of issuer's coupon requests.
     */
    private val limitCallback = object : CouponSendView.BaseCouponSendView() {

        override fun getHostActivity(): Activity {
            return this@CouponVplFragment.hostActivity
        }

        override fun showSendComplete(limitObject: LimitObject, item: CouponItem.Item?) {
            // When the receive limit is hit, a toast shows receive_limit and receive_limit_cycle
            // and nothing is stored. Otherwise nowLimit is saved under PrefKeys.nowLimitKey(). If
            // a host activity is present, a success toast is shown, the memos are cleared and the
            // coupon list is refreshed.
            if (limitObject.is_receive_limit) {
                showToast("当前车牌已超过领券限制，无法领券！车场管理端已设置同一车牌领券限制为：" + limitObject.receive_limit + "张/" + limitObject.receive_limit_cycle)
            } else {
                UserPreferences.putInt(PrefKeys.nowLimitKey(), limitObject.nowLimit)

                getHostActivity()?.let {
                    showToastMessage("发券成功！")
                    callback.setMemos(emptyArray())
                    callback.refreshCouponList()
                }
            }
        }
    }
    /**
     * Declared after limitCallback so the issuer is built with an already initialized view.
     */
    private val issuer: CouponIssuer = CouponIssuer.CouponIssuerPresenter(limitCallback)
}
