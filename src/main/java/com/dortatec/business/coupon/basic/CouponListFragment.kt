/*
 * Shows one coupon type inside a parent SendCouponFragment and links that parent, a list presenter
 * and the inner FragmentCallback, which serves as the presenter's view. The presenter pushes
 * loading, results and errors back into the callback. Loads are triggered from onCreate, from
 * outside callers and from EventBus messages that signal a coupon change or carry a new sort
 * order; the sort order is kept and sent with every later load. The parent is cast and bound on
 * each resume, so the fragment must be nested in a SendCouponFragment.
 */
package com.dortatec.business.coupon.basic

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dortatec.business.R
import com.dortatec.business.coupon.Coupon
import com.dortatec.business.coupon.update.UpdateCouponActivity
import com.dortatec.business.eventbus.EventCode
import com.dortatec.business.eventbus.EventMessage
import com.dortatec.business.eventbus.EventTargetMarker
import com.dortatec.business.widget.CouponCommitBox
import com.dortatec.business.widget.EditMoneyCouponView
import com.dortatec.business.widget.TimeSettingView
import com.dortatec.business.widget.TitleFragment
import com.dortatec.sdk.coupon.coupon.CouponType
import org.greenrobot.eventbus.Subscribe

/**
 * 优惠券列表
 *
 */
@EventTargetMarker
class CouponListFragment : TitleFragment() {

    /**
     * Read from the arguments that newInstance sets; the non-null assertion throws if the fragment
     * was created without them.
     */
    private val couponType: CouponType by lazy {
        arguments!!.getSerializable("type") as CouponType
    }

    /**
     * Declared before the presenter because the presenter's constructor takes this callback as its
     * view.
     */
    private val callback = FragmentCallback()
    private val presenter = CouponListPresenter.PresenterImpl(callback)

    /**
     * 排序规则
     */
    var sortOrder: String = ""
        private set

    val timeSettingView: TimeSettingView
        get() = callback.timeSettingView

    val adapter: Coupon?
        get() = callback.getSelectedCoupon()

    val moneyView: EditMoneyCouponView
        get() = callback.customEditMoney

    val commitBox: CouponCommitBox
        get() = callback.getCommitBox()

    // 清空当前已输入的值
    fun clearInputs() {
        callback.resetUi()
    }

    fun reloadCoupons() {
        callback.reloadCoupons()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter.loadCoupons(couponType, sortOrder)
    }

    override fun onCreateView(layoutInflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return layoutInflater.inflate(R.layout.fragment_coupon_list, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.unsubscribeAll()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        callback.bindSendCouponFragment(parentFragment as SendCouponFragment)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        callback.initLoadingView(view)
    }

    @Subscribe
    fun updateCouponList(event: EventMessage<*>) {
        // A coupon-change event naming TIME, MONEY or PERIOD reloads this fragment's own type,
        // whichever type that is; events naming other types are ignored.
        if (EventCode.UPDATE_COUPON_LIST == event.code) {
            val type = event.data as CouponType
            if (CouponType.TIME == type || CouponType.MONEY == type || CouponType.PERIOD == type) {
                callback.reloadCoupons()
            }
        }
        if (EventCode.UPDATE_SORT_COUPON == event.code) {
            // The new sort string replaces the old one and is used by this reload and every later
            // one.
            sortOrder = event.data as String
            callback.reloadCoupons()

        }
    }
    inner class FragmentCallback : CouponListView.CouponListViewImpl() {
        override val couponType: CouponType by lazy {
            this@CouponListFragment.couponType
        }
        override fun getHostActivity(): Activity? {
            return this@CouponListFragment.hostActivity
        }

        override fun getCouponTitle(): String = this@CouponListFragment.title

        /**
         * Read from the parent on each call rather than cached, so it follows the current parent
         * fragment.
         */
        override fun getCommitBox(): CouponCommitBox {
            return (parentFragment as SendCouponFragment).commitBox
        }


        /**
         * Does nothing when no host activity is attached; otherwise opens UpdateCouponActivity
         * with auto_show set and this fragment's coupon type.
         */
        override fun onEmptyTipClick() {
            com.github.lanvetix.fast.app.ActivityStarter.start(getHostActivity() ?: return,

                    UpdateCouponActivity::class.java,
                    object : com.github.lanvetix.fast.a.IntentBuilder {
                        override fun build(intent: Intent) {
                            intent.putExtra("auto_show", true)
                            intent.putExtra("couponType", couponType)
                        }
                    })
        }

        override fun reloadCoupons() {
            presenter.loadCoupons(this@CouponListFragment.couponType, sortOrder)
        }
    }

    companion object {
        /**
         * 根据类型创建 Fragment 实例
         */
        fun newInstance(type: CouponType): CouponListFragment {
            val fragment = CouponListFragment()
            val bundle = Bundle()
            bundle.putSerializable("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }
}
