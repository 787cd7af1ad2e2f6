/*
 * Shows one pay-status tab of the order history. The fragment owns an AbstractOrdersView and an
 * OrdersPresenterImpl that call each other: the view forwards refresh requests to the presenter,
 * and the presenter loads a page and pushes the result back into the view. The lifecycle sets the
 * order: onCreate stores the status, onViewCreated binds the layout, onResume reloads page one,
 * and onDestroy drops pending subscriptions.
 */
package com.dortatec.business.accounts.order.orders

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.dortatec.business.R
import com.dortatec.business.widget.TitleFragment
import com.dortatec.sdk.coupon.order.OrderStatus

class OrdersFragment : TitleFragment() {

    private val view = object : OrdersView.AbstractOrdersView() {
        private val fragment: Fragment = this@OrdersFragment

        override fun getHostActivity(): Activity {
            return this@OrdersFragment.hostActivity
        }

        // presenter is read only here, when a refresh runs, so it is already set even though view
        // is constructed first.
        override fun refreshOrders(status: OrderStatus?, refresh: Boolean) {
            presenter.refreshOrders(status, refresh)
        }
    }

    private val presenter: OrdersPresenter = OrdersPresenter.OrdersPresenterImpl(view)

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // Only RESULT_OK for this request code reloads. The reload shows the swipe spinner and
            // restarts from page one.
            15625 -> {
                if (resultCode == Activity.RESULT_OK) {
                    view.refreshAndLoad()
                }
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws if the fragment was built without newInstance, because the arguments or the
        // status entry would then be null.
        view.setStatus(arguments!!.getSerializable("status") as OrderStatus)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_order, null)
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
        // Runs on every resume, so returning to the tab asks for page one again and a successful
        // load replaces the list.
        view.reloadOrders()
    }

    override fun onViewCreated(contentView: View, savedInstanceState: Bundle?) {
        view.initLoadingView(contentView)
    }

    companion object Factory {
        fun newInstance(status: OrderStatus, title: String): OrdersFragment {
            val fragment = OrdersFragment()
            fragment.setTitle(title)
            // The status is kept in the arguments, so a fragment the system recreates keeps it.
            // onCreate stores it on the view before any layout exists; the refresh and scroll
            // listeners read it later.
            fragment.arguments = Bundle().apply { putSerializable("status", status) }
            return fragment
        }
    }
}
