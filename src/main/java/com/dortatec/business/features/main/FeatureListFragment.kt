/*
 * Shows one page of the feature pager. newInstance stores the page position in the arguments, and
 * onViewCreated binds the loading views and reads that position back. onStart turns the position
 * into a tab, and the overridden setTab records it and asks the presenter to load that tab's
 * features. onDestroy cancels any request still pending.
 */
package com.dortatec.business.features.main

import android.app.Activity
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dortatec.business.R
import com.dortatec.business.widget.TitleFragment

class FeatureListFragment : TitleFragment() {

    companion object Factory {
        fun newInstance(position: Int): Fragment {
            val fragment = FeatureListFragment()
            val bundle = Bundle()
            bundle.putInt("position", position)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var position: Int = 0

    private val viewCallback = object : FeatureListView.FeatureListViewImpl() {

        override fun getHostActivity(): Activity = this@FeatureListFragment.hostActivity

        // For example, FEATURE_LIST sends option 2 to the presenter and MY_FEATURE sends option 1.
        override fun setTab(type: FeatureTab) {
            super.setTab(type)
            presenter.loadFeatures(type.type)
        }
    }

    /**
     * This has to be declared after viewCallback: property initializers run in order, so an
     * earlier declaration would pass the view a null value.
     */
    private val presenter: FeatureListPresenter = FeatureListPresenter.FeatureListPresenterImpl(viewCallback)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_advanced_feature_list, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.unsubscribeAll()
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so features reload each time the page becomes visible. Position 0
        // maps to MY_FEATURE and any other position to FEATURE_LIST.
        viewCallback.setTab(if (position == 0) {
            FeatureTab.MY_FEATURE
        } else {
            FeatureTab.FEATURE_LIST
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewCallback.initLoadingView(view)
        // Throws if the fragment was created without newInstance, since arguments would then be
        // null.
        position = arguments!!.getInt("position")
    }

}
