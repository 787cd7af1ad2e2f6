/*
 * Hosts a statistics search screen. A SearchView delegate sends each keyword to the presenter, and
 * a submit refreshes the child fragment placed in the container. onCreate sets the layout,
 * initializes the delegate, then adds the fragment. onStart triggers the fragment's lazy load, and
 * onDestroy cancels the presenter's subscriptions.
 */
package com.dortatec.business.statics.search

import android.app.Activity
import android.os.Bundle
import com.dortatec.business.R
import com.dortatec.business.base.BaseActivity
import com.dortatec.business.statics.support.StaticsChildFragment

class StaticsSearchActivity : BaseActivity() {

    val listener: SearchView = object : SearchView.SearchDelegate() {


        override fun startSearch() {
            presenter.search(keyword)
        }

        override fun submitSearch() {
            childFragment.refresh()
        }

        override fun getHostActivity(): Activity = this@StaticsSearchActivity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_statics)
        listener.initDialog(this)
        // The fragment is placed under a fixed tag, and commitAllowingStateLoss lets the commit go
        // through even after the state has been saved.
        supportFragmentManager
                .beginTransaction()
                .replace(R.id.container, childFragment, "ecp.search.statics.fragment")
                .commitAllowingStateLoss()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.unsubscribeAll()
    }

    override fun onStart() {
        super.onStart()
        childFragment.onLazyLoad()
    }

    /**
     * The fragment is created on first access in onCreate. Later calls to refresh and onLazyLoad
     * reuse that same instance.
     */
    private val childFragmentLazy = lazy { StaticsChildFragment() }
    /**
     * Property initializers run in declaration order, so listener, declared above, is already set
     * when it is passed in here as the presenter's view.
     */
    private val presenter: StaticsSearchPresenter = StaticsSearchPresenter.StaticsSearchPresenterImpl(listener)
    private val childFragment: StaticsChildFragment by childFragmentLazy

    companion object
}
