/*
 * Hosts the coupon main screen inside an Activity that must implement CouponCallback. It passes
 * host services to an AbstractCouponMainView object (the host activity, startActivityForResult and
 * the child fragment manager). That object also gets the view setup, scan results and keyboard
 * hiding. An InfoGetPresenter built on the same object fetches info in onCreate and is
 * unsubscribed in onDestroy. The fragment registers itself with the host in every onStart and
 * shows a two-page newbie guide once its view exists.
 */
package com.dortatec.business.sixnew.coupon

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.FragmentManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.app.hubert.guide.NewbieGuide
import com.app.hubert.guide.model.GuidePage
import com.dortatec.business.R
import com.dortatec.business.base.BaseFragment
import com.dortatec.business.coupon.common.CouponCallback as BackHandlerInterface
import com.dortatec.business.supports.InfoGetPresenter
import java.lang.ref.WeakReference

class CouponMainFragment : BaseFragment() {

    /**
     * 接口回调
     */
    protected lateinit var backHandler: WeakReference<BackHandlerInterface>

    /**
     * Set in onViewCreated, so hideVplKeyboard is never called before initLoadingView has run on
     * the view.
     */
    private var viewCreated = false

    /**
     * Defers to callbacks.handleBackPressed, which always returns false, so back presses are not
     * intercepted here.
     */
    override fun shouldIntercept(): Boolean {
        return callbacks.handleBackPressed()
    }

    /**
     * 通过闭包调用宿主的Activity的callbacks。
     */
    private val callbacks = object : CouponMainView.AbstractCouponMainView() {
        // Goes through the fragment's hostActivity, so the view object always sees the current
        // host.
        override fun getHostActivity(): Activity? {
            return this@CouponMainFragment.hostActivity
        }

        override fun startForResult(intent: Intent, requestCode: Int) {
            startActivityForResult(intent, requestCode)
        }

        // Using childFragmentManager keeps any fragments the view adds nested under this fragment.
        override val supportFragmentManager: FragmentManager get() {
            return childFragmentManager
        }

        fun handleBackPressed(): Boolean {
            return false
        }
    }

    /**
     * Property initializers run in declaration order, so callbacks must stay declared above this
     * line; otherwise the presenter would receive a null view.
     */
    private val presenter: InfoGetPresenter = InfoGetPresenter.Impl(callbacks)


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 扫码返回结果
        if (requestCode == 294 && data != null) {
            // Only request code 294 with non-null data reaches this point, and the scan_result
            // extra is handed to the view object.
            val result = data.getStringExtra("scan_result")
            callbacks.onCodeScanned(result)

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fetch starts before the host check below, so it is already underway even when that
        // check throws.
        presenter.fetchInfo()
        // A host that does not implement CouponCallback fails fast with ClassCastException. Only a
        // weak reference is kept, so the fragment does not hold the Activity alive.
        if (hostActivity !is BackHandlerInterface) {
            throw ClassCastException("Hosting Activity must implement BackHandledInterface")
        } else {
            backHandler = WeakReference(hostActivity as BackHandlerInterface)
        }
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_coupon_main_new, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.unsubscribeAll()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // The keyboard is hidden only when the fragment becomes hidden after its view was set up;
        // becoming visible does nothing.
        if (viewCreated && hidden) {
            callbacks.hideVplKeyboard()
        }
    }

    override fun onStart() {
        super.onStart()
        // Relies on onCreate having assigned backHandler. The host is told about this fragment
        // again on every start, not only the first.
        backHandler.get()!!.onCouponReceived(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        callbacks.initLoadingView(view)
        viewCreated = true

        // Both guide pages share the label guide1, and alwaysShow(false) lets the library skip
        // them once shown for that label.
        NewbieGuide.with(this)
                .setLabel("guide1")//定义高亮层的唯一标识
                .addGuidePage(GuidePage.newInstance()
                        .setLayoutRes(R.layout.view_guide_1).setOnLayoutInflatedListener(
                        GuideFirstStepCallback.instance
                ))
                .addGuidePage(GuidePage.newInstance().setLayoutRes(R.layout.view_guide_2)
                        .setOnLayoutInflatedListener(GuideSecondStepCallback.instance))
                .alwaysShow(false)
                .show()

    }

}
