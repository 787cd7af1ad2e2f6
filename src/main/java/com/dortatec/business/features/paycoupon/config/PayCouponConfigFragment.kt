/*
 * Hosts the pay coupon configuration screen, wiring a view object and a presenter to each other.
 */
package com.dortatec.business.features.paycoupon.config

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dortatec.business.R
import com.dortatec.business.widget.TitleFragment

class PayCouponConfigFragment : TitleFragment() {
    /**
     * The view forwards reload and record selection to the presenter. presenter is declared after
     * view, but it is only read inside these callbacks, once construction has finished.
     */
    private val view: PayCouponConfigView2 = object : PayCouponConfigView2.PayCouponConfigFragment() {
        override fun getHostActivity(): Activity = this@PayCouponConfigFragment.hostActivity

        override fun reloadRecords() {
            presenter.fetchConfigs()
        }

        override fun onRecordSelected(id: Int, position: Int) {
            presenter.fetchConfigDetail(id, position)
        }

    }

    private val presenter: PayCouponConfigPresenter.PayCouponConfigPresenterImpl = PayCouponConfigPresenter.PayCouponConfigPresenterImpl(view)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_pay_coupon_config, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the presenter's registered request subscriptions when the fragment is destroyed.
        presenter.unsubscribeAll()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Hands the inflated root to the view so it can bind its loading UI.
        this.view.initLoadingView(view)
    }


}
