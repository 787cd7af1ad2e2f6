/*
 * Screen for home-page settings: it loads the saved sort setting each time it is shown and saves
 * any change the user makes. The callback object serves as the presenter's view, reporting sort
 * changes back to it.
 */
package com.dortatec.business.sixnew.coupon

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.annotation.LayoutRes
import android.support.v4.content.res.ResourcesCompat
import com.githang.statusbar.StatusBarCompat
import com.dortatec.business.R
import com.dortatec.business.base.BaseActivity

/**
 * 首页设置
 * */
class HomeSettingActivity : BaseActivity() {

    companion object Launcher {
        fun start(context: Context) {
            Intent(context, HomeSettingActivity::class.java).apply {
                context.startActivity(this)
            }
        }
    }


    /**
     * View callback for the presenter; onCreate must call initDialog on it before it is used.
     */
    private val callback = object : CouponSortView.CouponSortViewImpl() {
        override fun getHostActivity(): Activity {
            return this@HomeSettingActivity
        }

        override fun onSortChanged(sortKey: String?, sortValue: String?) {
            // The presenter is read only when this runs, so it is set even though it is declared
            // after this object.
            presenter.saveSort(sortKey, sortValue)
        }
    }

    private val presenter: CouponSortPresenter = CouponSortPresenter.CouponSortPresenterImpl(callback)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("首页设置")
        showWhiteBackIcon()
        setContentView(R.layout.activity_home_setting_new)
        callback.initDialog(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.unsubscribeAll()
    }

    override fun onResume() {
        super.onResume()
        // Loads on every resume, not just once, so the settings are fetched again when the user
        // comes back to this screen.
        presenter.loadConfig()
    }

    override fun setContentView(@LayoutRes layoutResID: Int) {
        super.setContentView(layoutResID)
        StatusBarCompat.setStatusBarColor(this, ResourcesCompat.getColor(resources, R.color.white, theme))
    }
}
