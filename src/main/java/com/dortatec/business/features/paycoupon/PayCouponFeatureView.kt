/*
 * Declares a view contract that shows one feature's icon, title and user count, with an abstract
 * implementation built on the loading view base. initDialog binds the views from the host
 * activity's layout and sets the add button as a disabled "already added" label with white text.
 * It also attaches a pager adapter to the view pager and links the pager to the tab layout.
 * showFeature then fills the header from a FeatureDetailObject and passes that same object to the
 * listener, if one was set.
 */
package com.dortatec.business.features.paycoupon

import android.app.Activity
import android.graphics.Color
import android.support.design.widget.TabLayout
import android.support.v7.app.AppCompatActivity
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.dortatec.business.R
import com.dortatec.business.base.LoadingView
import com.dortatec.business.widget.NoScrollViewPager
import com.dortatec.sdk.coupon.feature.parser.FeatureDetailObject

interface PayCouponFeatureView : LoadingView {

  /**
   * Receives each object given to showFeature, after the icon load has started and the title and
   * usage texts are set.
   */
  interface FeatureSelectListener {
    fun onFeatureSelected(data: FeatureDetailObject)
  }

  fun showFeature(data: FeatureDetailObject)


  /**
   * Subclasses supply getHostActivity(). initDialog() must run before showFeature(), because
   * showFeature() reads the lateinit views that initDialog() assigns.
   */
  abstract class PayCouponFeatureViewImpl : LoadingView.LoadingViewImpl(), PayCouponFeatureView {

    private lateinit var mIcon: ImageView
    private lateinit var mTitle: TextView
    private lateinit var mContent: TextView

    private lateinit var mTabLayout: TabLayout
    private lateinit var mViewPager: NoScrollViewPager
    private lateinit var mAddFeature: TextView
    private var mListener: FeatureSelectListener? = null
    private lateinit var mAdapter: PayCouponPagerAdapter


    override fun initDialog(container: Activity) {
      super.initDialog(container)
      this.mTabLayout = container.findViewById(R.id.tab_layout)
      this.mViewPager = container.findViewById(R.id.view_pager)
      this.mAddFeature = container.findViewById(R.id.feature_add)
      this.mIcon = container.findViewById(R.id.feature_icon)
      this.mTitle = container.findViewById(R.id.feature_title)
      this.mContent = container.findViewById(R.id.feature_content)
      this.mAddFeature.setText(R.string.already_add)
      this.mAddFeature.setTextColor(Color.WHITE)
      this.mAddFeature.setEnabled(false)
      this.mViewPager.setNoScroll(true)
      // getHostActivity() must return an AppCompatActivity here, or the cast throws.
      val fragmentManager = (this.getHostActivity() as AppCompatActivity).getSupportFragmentManager()
      // The adapter is built on the support fragment manager of the host activity, so its pages
      // belong to that activity rather than to a fragment.
      this.mAdapter = PayCouponPagerAdapter(fragmentManager)
      this.mViewPager.setAdapter(this.mAdapter)
      // Keeps every page the adapter reports alive offscreen, so moving between tabs does not
      // destroy them; the count is read once, at this point.
      this.mViewPager.setOffscreenPageLimit(this.mAdapter.getCount())
      this.mTabLayout.setupWithViewPager(this.mViewPager)
    }

    fun setListener(listener: FeatureSelectListener) {
      this.mListener = listener
    }

    override fun showFeature(data: FeatureDetailObject) {
      val requestBuilder = Glide.with(getHostActivity()).load(data.icon).centerCrop().crossFade()
      requestBuilder.into(this.mIcon)
      this.mTitle.setText(data.title)
      // The value of data.users is formatted into the _d_user_usage string resource.
      this.mContent.setText(getHostActivity().getString(R.string._d_user_usage, data.users))
      // Skipped without error when setListener was never called.
      mListener?.onFeatureSelected(data)
    }


  }
}
