/*
 * Builds a two-page coupon screen: a QR page and a licence-plate page in a ViewPager, linked to a
 * TabLayout whose tabs use custom views. The interface supplies a way to start an activity for a
 * result and a fragment manager for the pager. initLoadingView must run first, because it binds
 * the lateinit views and then builds the pager and the scan button. The scan button opens a popup
 * whose mode depends on the selected tab and on vplMode. A choice in that popup starts the scanner
 * with request code 294, opens settings, or toggles vplMode on the plate fragment. onCodeScanned
 * switches to the plate tab and hands the scanned text to the plate fragment.
 */
package com.dortatec.business.sixnew.coupon

import android.content.Context
import android.content.Intent
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.ViewPager
import android.support.v4.widget.PopupWindowCompat
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.dortatec.business.R
import com.dortatec.business.base.LoadingView
import com.dortatec.business.eventbus.EventBusHelper
import com.dortatec.business.eventbus.EventCode
import com.dortatec.business.eventbus.EventMessage
import com.dortatec.business.supports.DensityUtils
import com.dortatec.business.supports.hideKeyboard
import com.dortatec.business.zbar.CaptureActivity

interface CouponMainView : LoadingView {

    /**
     * Implementers launch the intent so that its result returns to the host; the scanner uses code
     * 294.
     */
    fun startForResult(callIntentWithArguments: Intent, callDuration: Int)

    /**
     * setupViewPager reads this to build the pager adapter, so it must be usable before
     * initLoadingView runs.
     */
    val supportFragmentManager: FragmentManager

    abstract class AbstractCouponMainView : LoadingView.LoadingViewImpl(), CouponMainView {

        private lateinit var tabLayout: TabLayout
        private lateinit var iv_scan: RelativeLayout
        private lateinit var mContext: Context
        private lateinit var viewPager: ViewPager
        /**
         * Decides the popup type on the plate tab, and each change is pushed to vplFragment
         * through setRefreshing; onCodeScanned forces it to true.
         */
        private var vplMode : Boolean = false

        /**
         * Page order is fixed: index 0 is the QR fragment and index 1 is the plate fragment,
         * matching the title list and the tab indices used by isQrTabSelected and onCodeScanned.
         */
        private val mFragmentList = ArrayList<Fragment>()
        private val qrFragment: NewCouponQRFragment by lazy {
            NewCouponQRFragment()
        }
        private val vplFragment: CouponVplFragment by lazy {
            CouponVplFragment()
        }

        private val mFragmentTitleList: ArrayList<String> by lazy {
            arrayListOf("二维码发券", "车牌号发券")
        }

        /**
         * Lazy, so hostActivity is first read when the scan button is set up, after the view is
         * bound.
         */
        private val settingDialog: SortPopupWindow by lazy{
            SortPopupWindow(hostActivity)
        }

        private lateinit var mAdapter: FragmentStatePagerAdapter

        /**
         * Every other member depends on the lateinit fields bound here; touching them earlier
         * throws UninitializedPropertyAccessException.
         */
        override fun initLoadingView(container: View) {
            super.initLoadingView(container)
            mContext = container.context
            tabLayout = container.findViewById(R.id.tab)
            iv_scan = container.findViewById(R.id.rl_scan)

            viewPager = container.findViewById(R.id.view_pager)

            setupViewPager()
            setupScanButton()
        }

        /**
         * Index 0 gets the visible underline and text_18 size, matching the selected styling in
         * the tab listener; other indices keep the layout defaults.
         */
        private fun addTab(index: Int, title: String) {
            val tab = tabLayout.newTab()
            val tabCustom = LayoutInflater.from(mContext).inflate(R.layout.tab_coupon_main, null)
            val textView = tabCustom.findViewById<TextView>(R.id.text)
            textView.text = title
            textView.gravity = Gravity.CENTER

            if(index == 0){
                val line = tabCustom.findViewById<View>(R.id.line)
                line.visibility = View.VISIBLE
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,mContext.resources.getDimension(R.dimen.text_18))
            }

            tab?.customView = tabCustom
            // setupWithViewPager already created tabs from the page titles, so removing and
            // re-adding at the same index swaps in the custom view without shifting positions.
            tabLayout.removeTabAt(index)
            tabLayout.addTab(tab!!, index)
        }

        private fun isQrTabSelected(): Boolean {
            return tabLayout.selectedTabPosition == 0
        }

        private fun setupViewPager(){
            mFragmentList.add(qrFragment)
            mFragmentList.add(vplFragment)
            // getItem returns the held instances, so the pager always shows these two fragments
            // rather than fresh ones.
            mAdapter = object : FragmentStatePagerAdapter(supportFragmentManager) {

                override fun getItem(position: Int): Fragment {
                    return mFragmentList[position]
                }

                override fun getCount(): Int {
                    return mFragmentList.size
                }

                override fun getPageTitle(position: Int): CharSequence {
                    return mFragmentTitleList[position]
                }
            }
            // 设置ViewPager
            viewPager.adapter = mAdapter
            // Must follow setting the adapter, because tabs are built from the adapter's titles;
            // the addTab calls after it replace those tabs.
            tabLayout.setupWithViewPager(viewPager)
            addTab(0, "二维码发券")
            addTab(1, "车牌号发券")

            // Added after the custom tabs exist; it toggles between text_15 with a hidden line and
            // text_18 with a visible line.
            tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener{
                override fun onTabReselected(tab: TabLayout.Tab?) {
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                    val customView = tab?.customView

                    if(customView != null){
                        val textView = customView.findViewById<TextView>(R.id.text)
                        val line = customView.findViewById<View>(R.id.line)

                        line.visibility = View.INVISIBLE
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,mContext.resources.getDimension(R.dimen.text_15))
                    }
                }

                override fun onTabSelected(tab: TabLayout.Tab?) {
                    // Posted on every tab change, so the plate page's keyboard closes when the
                    // user switches pages.
                    EventBusHelper.post(EventMessage<Any>(EventCode.HIDE_VPL_KEYBOARD))
                    val customView = tab?.customView

                    if(customView != null){
                        val textView = customView.findViewById<TextView>(R.id.text)
                        val line = customView.findViewById<View>(R.id.line)

                        line.visibility = View.VISIBLE
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,mContext.resources.getDimension(R.dimen.text_18))
                    }
                }
            })

            // With two pages, a limit of 2 keeps both fragments alive while paging.
            viewPager.offscreenPageLimit = 2
            tabLayout.getTabAt(0)?.select()
        }

        private fun setupScanButton(){
            settingDialog.setOnCheckListener(object: SortPopupWindow.OnSortSelectedListener{
                override fun onSelectAll() {
                    val intent = Intent(hostActivity, CaptureActivity::class.java)
                    // request code of the QR scan
                    startForResult(intent,294)
                }

                override fun onSelectWithPlate() {
                    HomeSettingActivity.Launcher.start(hostActivity)
                }

                override fun onSelectWithoutPlate() {
                    // Each pick flips the mode, for example false to true, and tells the plate
                    // fragment the new value.
                    vplMode = !vplMode
                    vplFragment.setRefreshing(vplMode)
                }
            })

            iv_scan.setOnClickListener {
               // A tap while the popup is open only closes it.
               if(settingDialog.isShowing){
                   settingDialog.dismiss()
               } else {
                   val type: Int
                   // QR tab gives TYPE_ALL; on the plate tab, vplMode true gives TYPE_WITH_PLATE
                   // and false gives TYPE_WITHOUT_PLATE.
                   type = if(isQrTabSelected()){
                       SortPopupWindow.TYPE_ALL
                   } else{
                       if(vplMode)
                           SortPopupWindow.TYPE_WITH_PLATE
                       else
                           SortPopupWindow.TYPE_WITHOUT_PLATE
                   }

                   settingDialog.updateType(type)
                   // Anchored under the scan button and aligned right, shifted up by 20dp
                   // converted to pixels.
                   PopupWindowCompat.showAsDropDown(settingDialog,
                           iv_scan,
                           DensityUtils.dpToPx(hostActivity,0).toInt(),
                           DensityUtils.dpToPx(hostActivity,-20).toInt(),
                           Gravity.RIGHT)
               }
            }
        }

        /**
         * Sets vplMode to true rather than toggling it, so repeated scans keep the plate mode on
         * before the scanned text selects a coupon.
         */
        fun onCodeScanned(result: String){
            tabLayout.getTabAt(1)?.select()
            vplMode = true
            vplFragment.setRefreshing(vplMode)
            vplFragment.selectCoupon(result)
            hostActivity.hideKeyboard()
        }

        /**
         * Posts the same event as the tab listener, so the host can close the plate keyboard on
         * demand.
         */
        fun hideVplKeyboard(){
            EventBusHelper.post(EventMessage<Any>(EventCode.HIDE_VPL_KEYBOARD))
        }

        companion object
    }
}
