/*
 * Hosts the coupon purchase list. It builds a view bound to this activity and a presenter bound to
 * that view, then wires the layout in onCreate. It reloads from the first page on every resume and
 * cancels the presenter's subscriptions on destroy.
 */
package com.dortatec.business.accounts.commodity.list

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.dortatec.business.R
import com.dortatec.business.base.BaseActivity

/**
 * 停车券购买.
 */
internal class CommodityListActivity : BaseActivity() {

    /**
     * setLoading forwards to presenter.load, so pull-to-refresh calls load(true). presenter is
     * declared later, but it is read only when the callback runs, after both fields exist.
     */
    private val view: CommodityListView.CommodityListViewBase = object : CommodityListView.CommodityListViewBase() {
        override fun getHostActivity(): Activity = this@CommodityListActivity

        override fun setLoading(loading: Boolean) {
            presenter.load(loading)
        }
    }

    private val presenter: CommodityListPresenter = CommodityListPresenter.CommodityListPresenterImpl(view)

    private fun setupTitle() {
        setTitle(R.string.title_buy_coupons)
        showBackIcon()
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupTitle()
        setContentView(R.layout.activity_commodity_list)
        // Must follow setContentView, since initViews looks up the list, refresh layout and empty
        // tip in the inflated layout.
        view.initDialog(this)
    }

    public override fun onDestroy() {
        super.onDestroy()
        presenter.unsubscribeAll()
    }

    override fun onResume() {
        super.onResume()
        // Refreshing on each resume reloads the list after returning from the detail screen.
        presenter.load(true)
    }

    override fun startActivityForResult(intent: Intent, requestCode: Int) {
        super.startActivityForResult(intent, requestCode)
        // Adds the enter/exit animation to every activity started for a result from here.
        overridePendingTransition(R.anim.screen_show_enter, R.anim.screen_show_exit)
    }
}
