/*
 * Base fragment for coupon-sending screens. It wires an anonymous CouponSendView, which an
 * InfoGetPresenter uses, to this fragment's layout, child fragment manager and abstract hooks.
 * onCreate requires the host activity to implement the back-handler callback and registers for
 * EventBus events, and onViewCreated then builds the tab pager through the view callback.
 * Permission events trigger a presenter fetch and user-config events rebuild the tabs. onDestroy
 * unregisters and calls presenter.unsubscribeAll.
 */
package com.dortatec.business.coupon.basic

import android.app.Activity
import android.os.Bundle
import android.support.v4.app.FragmentManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dortatec.business.R
import com.dortatec.business.app.PrefKeys
import com.dortatec.business.base.BaseFragment
import com.dortatec.business.coupon.Coupon
import com.dortatec.business.coupon.qrcode.SendQrCouponFragment
import com.dortatec.business.coupon.common.CouponCallback as BackHandlerInterface
import com.dortatec.business.eventbus.EventCode
import com.dortatec.business.eventbus.EventMessage
import com.dortatec.business.eventbus.MessageEvent
import com.dortatec.business.supports.InfoGetPresenter
import com.dortatec.business.supports.UserPreferences
import com.dortatec.business.widget.CouponCommitBox
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.lang.ref.WeakReference

abstract class SendCouponFragment : BaseFragment() {

    /**
     * Becomes true once initLoadingView has run in onViewCreated, so onHiddenChanged skips shown
     * callbacks until the view exists.
     */
    protected var isViewCreated: Boolean = false
        private set

    /**
     * Assigned in onCreate and held weakly, so this reference alone does not keep the activity
     * reachable.
     */
    protected lateinit var mBackHandlerInterface: WeakReference<BackHandlerInterface>

    /**
     * 子类必需提供布局Id
     */
    protected abstract val layoutResId: Int

    /**
     * 子类必需提供"优惠券被选中"的回调
     */
    abstract fun onCouponSelected(coupon: Coupon?)

    /**
     * Fragment重新显示时的回调
     */
    abstract fun onFragmentShown()

    /**
     * Delegates to the view callback's lazy lookup, so it needs onViewCreated to have run; earlier
     * access fails on the unset rootView.
     */
    val commitBox: CouponCommitBox
        get() = viewCallback.commitBox

    /**
     * 供Presenter回调的View实现
     */
    protected val viewCallback: CouponSendView = object : CouponSendView.AbstractCouponSendView() {

        override fun onCouponSelected(coupon: Coupon?) {
            this@SendCouponFragment.onCouponSelected(coupon)
        }

        override fun getHostActivity(): Activity {
            return this@SendCouponFragment.hostActivity
        }


        override val fragmentManager: FragmentManager
            get() = this@SendCouponFragment.childFragmentManager

        override val layoutResId: Int
            get() = this@SendCouponFragment.layoutResId

        override fun resetTimeView() {
            getCurrentFragment()?.timeSettingView?.reset()
        }

        // Only clears the current list's inputs; reloadCurrentFragment is what reloads its
        // coupons.
        override fun refreshCurrentFragment() {
            getCurrentFragment()?.clearInputs()
        }
    }

    /**
     * 信息获取Presenter
     */
    private val presenter: InfoGetPresenter = InfoGetPresenter.Impl(viewCallback)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A host that lacks the callback interface fails here with ClassCastException, before any
        // EventBus registration.
        if (hostActivity is BackHandlerInterface) {
            mBackHandlerInterface = WeakReference(hostActivity as BackHandlerInterface)
        } else {
            throw ClassCastException(
                    "Hosting Activity must implement BackHandledInterface")
        }
        EventBus.getDefault().register(this)
    }

    /**
     * Always inflates the shared fragment_send_coupon layout; a subclass's own layout goes into
     * its view stub through layoutResId.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_send_coupon, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration made in onCreate.
        EventBus.getDefault().unregister(this)
        presenter.unsubscribeAll()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Hidden-state changes that arrive before the view exists are ignored.
        if (isViewCreated && !hidden) {
            onFragmentShown()
        }
    }

    override fun onResume() {
        super.onResume()
        // A missing preference reads as 0, which leaves the commit box unchanged.
        val configMode = UserPreferences.getInt(PrefKeys.AppConfigStore._USER_CONFIG_SHOW_QRCODE_PIC, 0)
        //二维码发券且配置值为1时隐藏提交栏
        if (this is SendQrCouponFragment && configMode == 1) {
            // Applied on each resume, when the view and commit box already exist.
            commitBox.setStatus(CouponCommitBox.CommitBoxStatus.HIDE)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Builds the pager and tabs before marking the view as created.
        viewCallback.initLoadingView(view)
        isViewCreated = true
    }

    @Subscribe
    fun updatePermission(event: MessageEvent) {
        // Only events with isReceive set cause the presenter to fetch info again.
        if (event.isReceive) {
            presenter.fetchInfo()
        }
    }

    /**
     * 接收Eventbus中更新用户配置的事件
     *
     * @param event 用户配置更新事件的eventMessage
     */
    @Subscribe
    fun updateUserConfig(event: EventMessage<*>) {
        // Other event codes are ignored, and reloadTabs itself ignores calls made before the tabs
        // are ready.
        if (event.code == EventCode.UPDATE_USER_CONFIG) {
            //收到用户配置更新消息之后,刷新tab列表
            viewCallback.reloadTabs()
        }
    }
}
