/*
 * Statistics screen whose content and title bar depend on the role stored in preferences as JSON.
 * Any parse exception falls back to MERCHANT. Clerk roles get a tab pager with two coupon pages.
 * Every other role gets a single StaticsChildFragment added to a container. The four hotel roles
 * listed in createTitleBar get a custom title bar with a search icon. createContentView and
 * onContentCreated both branch on the same lazy isClerk, so the inflated layout always matches the
 * ids that setup looks up.
 */
package com.dortatec.business.statics

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.google.gson.Gson
import com.dortatec.business.R
import com.dortatec.business.app.PrefKeys
import com.dortatec.business.base.TitleBarFragment
import com.dortatec.business.statics.coupon.CustomCouponFragment
import com.dortatec.business.statics.coupon.PredefineCouponFragment
import com.dortatec.business.statics.search.StaticsSearchActivity
import com.dortatec.business.statics.support.StaticsChildFragment
import com.dortatec.business.supports.UserPreferences
import com.dortatec.business.widget.FragmentPageAdapter
import com.dortatec.business.widget.NoScrollViewPager
import com.dortatec.business.widget.TitleFragment
import com.dortatec.sdk.coupon.user.login.Role

/**
 * StaticsFragment
 */
class StaticsFragment : TitleBarFragment() {
    /**
     * Computed once per fragment instance. A role change saved later is not seen until a new
     * instance is made, and a parse failure counts as not a clerk.
     */
    private val isClerk by lazy {
        val role = try {
            Gson().fromJson(UserPreferences.getString(PrefKeys.roleKey, ""), Role::class.java)
        } catch (e: Exception) {
            Role.MERCHANT
        }
        role == Role.CLERK || role == Role.HOTEL_CLERK
    }
    private val childFragment by lazy { StaticsChildFragment() }

    /**
     * Forwards lazy loading to the single child fragment. The child is created on first access.
     */
    override fun onLazyLoad() {
        childFragment.onLazyLoad()
    }

    private fun addChildFragment(mainView: View) {
        // commitNow adds the child synchronously, so it is attached before onContentCreated
        // returns.
        childFragmentManager
                .beginTransaction()
                .add(R.id.container, childFragment)
                .commitNow()
    }

    private fun setupTabs(mainView: View) {
        val tabs = mainView.findViewById(R.id.tabs) as TabLayout
        val pager = mainView.findViewById(R.id.view_pager) as NoScrollViewPager
        pager.setNoScroll(false)
        // List order sets tab order: custom coupons first, predefined coupons second.
        val fragments = ArrayList<TitleFragment>(2)
        fragments.add(CustomCouponFragment().apply {
            setTitle(this@StaticsFragment.getString(R.string.title_custom_coupon))
        })
        fragments.add(PredefineCouponFragment().apply {
            setTitle(this@StaticsFragment.getString(R.string.title_predefine_coupon))
        })
        // childFragmentManager is used because the pages are nested inside this fragment.
        pager.adapter = FragmentPageAdapter(childFragmentManager, fragments)
        tabs.setupWithViewPager(pager)
    }

    override fun createTitleBar(inflater: LayoutInflater,
                                parent: ViewGroup,
                                savedInstanceState: Bundle?): View {
        // Parses the role again with the same MERCHANT fallback, separately from the lazy isClerk.
        val role = try {
            Gson().fromJson(UserPreferences.getString(PrefKeys.roleKey, ""), Role::class.java)
        } catch (e: Exception) {
            Role.MERCHANT
        }
        val view: View
        // HOTEL_CLERK is not in this list, so a hotel clerk gets tabs but the default title bar.
        if (role == Role.HOTEL_FOREGROUND || role == Role.HOTEL_MEETING_MANAGER
                || role == Role.HOTEL_MANAGER || role == Role.HOTEL_STAFF) {
            // inflate with a root and no attach flag attaches the layout to parent and returns
            // parent, so the lookups below search the parent.
            view = inflater.inflate(R.layout.action_bar_icon, parent)
            val iv = view.findViewById<ImageView>(R.id.iv_scan)
            view.findViewById<TextView>(R.id.title).setText(R.string.title_statistics)
            iv.setImageResource(R.mipmap.nav_search)
            iv.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    com.github.lanvetix.fast.app.ActivityStarter.start(hostActivity, StaticsSearchActivity::class.java)
                }

            })
        } else {
            view = super.createTitleBar(inflater, parent, savedInstanceState)
        }
        return view
    }

    override fun onContentCreated(mainView: View, savedInstanceState: Bundle?) {
        setTitle(R.string.title_statistics)
        // Tabs are set up for clerks and the child fragment is added for every other role,
        // matching the layout chosen in createContentView.
        if (isClerk) setupTabs(mainView) else addChildFragment(mainView)
    }

    override fun createContentView(inflater: LayoutInflater,
                                   container: ViewGroup,
                                   savedInstanceState: Bundle?): View {
        // fragment_tab_layout must supply tabs and view_pager, and view_workspace_single must
        // supply container, for the setup called from onContentCreated.
        return if (isClerk) inflater.inflate(R.layout.fragment_tab_layout, container, false)
        else inflater.inflate(R.layout.view_workspace_single, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object
}
