/*
 * Hosts the main coupon screen and hands its behaviour to an anonymous CouponView.CouponViewImpl.
 * That object supplies the host activity, result-based activity launches and the child fragment
 * manager. Both presenters receive this object when they are built. onCreate starts the info fetch
 * and the banner load, and onViewCreated passes the root view to initLoadingView. Scan results
 * come back through onActivityResult and are forwarded as QR_CODE results. onDestroy unsubscribes
 * the info presenter.
 */
package com.dortatec.business.coupon.basic

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.annotation.StringRes
import android.support.v4.app.FragmentManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dortatec.business.R
import com.dortatec.business.base.TitleBarFragment
import com.dortatec.business.supports.InfoGetPresenter

/**
 * 优惠券主界面
 */
class CouponMainFragment : TitleBarFragment() {

    override fun createTitleBar(inflater: LayoutInflater, parent: ViewGroup, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.action_bar_icon, parent)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The whole fragment view, not only the content view, is handed over, so the listener's
        // view lookups search the full layout.
        listener.initLoadingView(view)
    }

    override fun onContentCreated(contentView: View, savedInstanceState: Bundle?) {
    }

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_coupon_main, container, false)
    }

    override fun setTitle(@StringRes title: Int) {
        listener.setTitle(title)
    }

    private val listener = object : CouponView.CouponViewImpl() {

        override fun getHostActivity(): Activity = this@CouponMainFragment.hostActivity


        // The launch goes through the fragment, so its result arrives in this fragment's
        // onActivityResult below.
        override fun provideStartActivityForResult(intent: Intent, requestCode: Int) {
            startActivityForResult(intent, requestCode)
        }

        override fun provideSupportFragmentManager(): FragmentManager =
                this@CouponMainFragment.childFragmentManager
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 294 with non-null data is handled. Its "scan_result" extra is passed
        // on as a QR_CODE result.
        if (requestCode == 294 && data != null) {
            val result = data.getStringExtra("scan_result")!!

            listener.onScanResult(CouponMode.QR_CODE, result)
        }
    }

    /**
     * Property initializers run in declaration order, and listener is declared above, so both
     * presenters receive a constructed object.
     */
    private val infoGetPresenter: InfoGetPresenter = InfoGetPresenter.Impl(listener)
    private val couponPresenter: BannerPresenter = BannerPresenter.BannerPresenterImpl(listener)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        infoGetPresenter.fetchInfo()
        couponPresenter.loadBanners()
    }

    override fun onDestroy() {
        super.onDestroy()
        infoGetPresenter.unsubscribeAll()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
