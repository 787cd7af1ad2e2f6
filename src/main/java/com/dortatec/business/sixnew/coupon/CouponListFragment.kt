/*
 * Hosts the coupon list in a fragment. It inflates the layout, builds a CouponListPresenter around
 * an anonymous view callback, and forwards coupon clicks and refresh notices to an outer
 * OnCouponClickListener. The list reloads from page 1 on every onResume, and the presenter's
 * subscriptions are cleared in onDestroy. The source type given to newInstance is kept in the
 * fragment arguments and reported by the callback's getSourceType.
 */
package com.dortatec.business.sixnew.coupon

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dortatec.business.R
import com.dortatec.business.base.BaseFragment
import com.dortatec.business.eventbus.EventMessage
import com.dortatec.business.eventbus.EventTargetMarker
import com.dortatec.business.sixnew.entity.CouponItem
import org.greenrobot.eventbus.Subscribe

@EventTargetMarker
class CouponListFragment : BaseFragment() {

    interface OnCouponClickListener {
        fun onCouponClick(coupon: CouponItem.Item)

        fun onCouponRefresh()
    }

    private var onCouponClickListener: OnCouponClickListener? = null

    /**
     * This is returned as the source type. It is read from the arguments that newInstance sets, so
     * it survives recreation, and is 1 without them.
     */
    private val issueMode by lazy { arguments?.getInt("sourceType", 1) ?: 1 }

    fun setOnCouponClickListener(onCouponClickListener: OnCouponClickListener) {
        this.onCouponClickListener = onCouponClickListener
    }

    /**
     * This goes through onRefresh2, so the listener is told before the presenter reloads.
     */
    fun refreshCoupons() {
        viewCallback.onRefresh2()
    }

    private val viewCallback: CouponListView.CouponListViewBase = object : CouponListView.CouponListViewBase() {
        override fun getHostActivity(): Activity {
            return this@CouponListFragment.hostActivity
        }

        override fun onCouponClick(coupon: CouponItem.Item) {
            onCouponClickListener?.onCouponClick(coupon)
        }

        override fun onLoadMore() {
            presenter.loadNextPage()
        }

        override fun getSourceType(): Int {
            return issueMode
        }

        override fun onRefresh2() {
            onCouponClickListener?.onCouponRefresh()
            presenter.refreshPage()
        }
    }
    /**
     * This must stay below viewCallback, because properties initialize in order and an earlier
     * declaration would hand the presenter a null view.
     */
    private val presenter = CouponListContract.CouponListPresenter(viewCallback)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_coupon_list_new, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()

        presenter.unsubscribeAll()
    }

    override fun onResume() {
        super.onResume()
        // refreshPage does nothing while a load is in flight, so resuming during a load does not
        // restart it.
        presenter.refreshPage()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewCallback.initLoadingView(view)
    }

    @Subscribe
    fun updateCouponList(event: EventMessage<*>) {

    }

    companion object {


        fun newInstance(sourceType: Int): CouponListFragment {
            val fragment = CouponListFragment()
            val bundle = Bundle()
            // This key must match the one issueMode reads.
            bundle.putInt("sourceType", sourceType)
            fragment.arguments = bundle
            return fragment
        }
    }

}
