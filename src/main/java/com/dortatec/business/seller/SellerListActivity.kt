/*
 * Hosts the seller account list screen, wiring an anonymous SellerListViewImpl to a
 * SellerListPresenterImpl. The view callback turns refresh and load-more gestures into presenter
 * calls, and it adds a title-bar button that opens the add-seller screen. An UPDATE_SELLER_LIST
 * event triggers a fresh reload of the list.
 */
package com.dortatec.business.seller

import android.app.Activity
import android.os.Bundle
import android.view.View
import com.dortatec.business.R
import com.dortatec.business.base.BaseActivity
import com.dortatec.business.eventbus.EventCode
import com.dortatec.business.eventbus.EventMessage
import com.dortatec.business.eventbus.EventTargetMarker
import com.dortatec.business.seller.add.SellerAddActivity
import org.greenrobot.eventbus.Subscribe

/**
 * 账户列表（业务员列表）
 */
@EventTargetMarker
class SellerListActivity : BaseActivity() {

    /**
     * The callback reads presenter only when its methods run, so it can be declared before
     * presenter without seeing a null value.
     */
    private val viewCallback = object : SellerListView.SellerListViewImpl() {

        override fun getHostActivity(): Activity = this@SellerListActivity

        // false makes the presenter move on to the next page; onRefresh2 passes true, which
        // restarts from page 1.
        override fun onLoadMore() {
            presenter.loadSellers(false)
        }

        override fun onRefresh2() {
            presenter.loadSellers(true)
        }

        // Called from SellerListViewImpl.initDialog, and it opens SellerAddActivity with the
        // callback's host activity.
        override fun showAddButton() {
            showTitleBar()
            titleBar.setRightText(R.string.add, object : View.OnClickListener {
                override fun onClick(v: View) {
                    SellerAddActivity.start(hostActivity)
                }
            })
        }
    }

    /**
     * Relies on declaration order: viewCallback is already initialised when this presenter
     * receives it.
     */
    private val presenter: SellerListPresenter = SellerListPresenter.SellerListPresenterImpl(viewCallback)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_simple_refresh_load)
        // Runs after setContentView because initDialog looks up views in the layout that call
        // inflates.
        viewCallback.initDialog(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the requests the presenter is still tracking, so no response reaches the screen
        // after it is destroyed.
        presenter.unsubscribeAll()
    }

    /**
     * Receives every EventMessage and acts only on UPDATE_SELLER_LIST, reloading from the first
     * page.
     */
    @Subscribe
    fun updateList(event: EventMessage<*>) {
        if (event.code == EventCode.UPDATE_SELLER_LIST) {
            viewCallback.onRefresh2()
        }
    }
}
