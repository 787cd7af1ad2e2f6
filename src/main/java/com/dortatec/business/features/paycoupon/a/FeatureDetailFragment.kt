/*
 * Fragment that inflates the feature detail layout and hands its loading behaviour to an anonymous
 * FeatureDetailViewImpl, whose host activity is the fragment's hostActivity.
 */
package com.dortatec.business.features.paycoupon.a

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.dortatec.business.R
import com.dortatec.business.features.paycoupon.FeatureDetailView
import com.dortatec.business.widget.TitleFragment

class FeatureDetailFragment : TitleFragment() {


    /**
     * unsubscribeAll is empty, so this view has no subscriptions to release.
     */
    private val host: FeatureDetailView = object : FeatureDetailView.FeatureDetailViewImpl() {
        override fun getHostActivity(): Activity {
            return this@FeatureDetailFragment.hostActivity
        }

        override fun unsubscribeAll() {
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragement_feature_detail, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Runs after onCreateView, so the loading view is set up on the inflated root.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        host.initLoadingView(view)
    }


    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        // When the page becomes visible, host.getView() is called before the base class records
        // the hint, and its return value is discarded.
        if (isVisibleToUser) {
            host.getView()
        }
        super.setUserVisibleHint(isVisibleToUser)

    }
}
