/*
 * Holds the filter state (extension type, coupon type, time window) that a host page reads when it
 * reloads a record list, and provides a view that edits this state. RecordFilterView shows one of
 * two controls, chosen by the user role stored in preferences: a title drop-down of coupon types,
 * or a three-group pull-choose bar. Each control writes the chosen value into the shared
 * properties and then calls refresh(), so the host rebuilds its query from the current state.
 * initLoadingView must run before any selection, because it binds the views and sets the selected
 * title entry.
 */
package com.dortatec.business.records

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.gson.Gson
import com.dortatec.business.R
import com.dortatec.business.app.PrefKeys
import com.dortatec.business.base.LoadingView
import com.dortatec.business.supports.DateUtils
import com.dortatec.business.supports.UserPreferences
import com.dortatec.business.supports.getString2
import com.dortatec.business.supports.setGone
import com.dortatec.business.supports.setVisible
import com.dortatec.business.widget.PullChooseView
import com.dortatec.business.widget.toplistdialog.SingleTopListDialog
import com.dortatec.sdk.coupon.coupon.CouponType
import com.dortatec.sdk.coupon.coupon.ExtendType
import com.dortatec.sdk.coupon.user.login.Role
import kotlin.properties.Delegates

/**
 * 列表刷新时，需要上级页面根据扩展类型来做记录的过滤。
 */
interface RecordFilter : LoadingView {

    val extendType: ExtendType
    val couponType: CouponType
    val duration: Long
    fun refresh()

    abstract class RecordFilterView : LoadingView.LoadingViewImpl(), RecordFilter {

        // The duration default is the same value that index 0 of the duration group sets.
        override var extendType: ExtendType = ExtendType.ALL
        override var couponType: CouponType = CouponType.NONE
        override var duration: Long = DateUtils.millisDaysAgo(30)

        private lateinit var pullChooseView: PullChooseView
        private lateinit var titlePullChoose: LinearLayout
        private lateinit var titleType: TextView
        //获取字符串数组
        private val couponCategories : List<String> by lazy { listOf(*hostActivity.resources.getStringArray(R.array.coupon_category)) }
        private val couponTypes : List<String> by lazy { listOf(*hostActivity.resources.getStringArray(R.array.coupon_type)) }
        private val durationTypes : List<String> by lazy { listOf(*hostActivity.resources.getStringArray(R.array.duration_type)) }
        // Keyed by the first string of each array, and insertion order makes group 0 the
        // categories, group 1 the coupon types and group 2 the durations, which the listener in
        // initLoadingView relies on. The three first strings must differ, or a later group
        // replaces an earlier one.
        private val map : LinkedHashMap<String, List<String>> by lazy {
            linkedMapOf(
                    couponCategories.get(0) to couponCategories,
                    couponTypes.get(0) to couponTypes,
                    durationTypes.get(0) to durationTypes)
        }
        //判断是否显示筛选字段
        private val isTitlePullChoose: Boolean by lazy {
            // A parse exception falls back to Role.MERCHANT, which leaves the title drop-down off.
            val role = try {
                Gson().fromJson(UserPreferences.getString(PrefKeys.AppConfigStore.getRoleKey(), ""), Role::class.java)
            } catch (e: Exception) {
                Role.MERCHANT
            }
            when (role) {
                Role.HOTEL_MEETING_MANAGER -> true
                Role.HOTEL_MANAGER -> true
                Role.HOTEL_STAFF -> true
                else -> false
            }
        }
        // Same role lookup as above but a different role set; after a parse failure the MERCHANT
        // fallback turns the bar on.
        private val isPullChoose: Boolean by lazy {
            val role = try {
                Gson().fromJson(UserPreferences.getString(PrefKeys.AppConfigStore.getRoleKey(), ""), Role::class.java)
            } catch (e: Exception) {
                Role.MERCHANT
            }
            when (role) {
                Role.HOTEL_MERCHANT -> true
                Role.MERCHANT -> true
                Role.CLERK -> true
                Role.HOTEL_CLERK -> true
                else -> false
            }
        }
        //当前选中的筛选字段
        private var selectedTitleType: String by Delegates.notNull<String>()
        //监听器
        private val pullListener = object : SingleTopListDialog.SingleListener<String> {
            // The first entry shows the generic record title. The position is shifted down by one
            // before CouponType.fromType, so position 0 passes -1, as the pull-choose group does.
            override fun onItemSelected(item: String, position: Int) {
                titleType.text = if (item == couponTypes[0]) R.string.record.getString2() else item
                couponType = CouponType.fromType(position - 1)
                selectedTitleType = couponTypes[position]
                refresh()
            }

            override fun onDismiss2() {

            }

        }

        override fun initLoadingView(container: View) {
            super.initLoadingView(container)
            pullChooseView = container.findViewById(R.id.pull_choose)
            titlePullChoose = container.findViewById(R.id.title_container)
            titleType = container.findViewById(R.id.title)
            val arrowIcon = container.findViewById<ImageView>(R.id.mode_icon)
            // The notNull delegate throws if it is read while unset, so this must run before the
            // dialog can open.
            selectedTitleType = couponTypes[0]
            if (isTitlePullChoose) {
                arrowIcon.setVisible(true)
                titlePullChoose.setOnClickListener { showTypeDialog(it) }
            }
            if (isPullChoose) {
                pullChooseView.addItems(hostActivity, map)
                // For the duration group, indexes 0, 1 and 2 pass 30, 90 and 365 to
                // DateUtils.millisDaysAgo. Any other group or index leaves the state unchanged but
                // still refreshes.
                pullChooseView.setOnListener { group, index ->
                    when (group) {
                        0 -> extendType = ExtendType.fromType(index)
                        1 -> couponType = CouponType.fromType(index - 1)
                        2 -> when (index) {
                            0 -> duration = DateUtils.millisDaysAgo(30)
                            1 -> duration = DateUtils.millisDaysAgo(90)
                            2 -> duration = DateUtils.millisDaysAgo(365)
                        }
                    }
                    refresh()
                }
            } else {
                // The two role sets share no member, so a role gets at most one of the two
                // controls.
                pullChooseView.setGone(true)
            }
        }
                //弹出筛选字段的对话框
        private fun showTypeDialog(view: View) {
            // Passing selectedTitleType lets the dialog mark the current choice.
            val dialog = SingleTopListDialog<String>(hostActivity, listener = pullListener)
            dialog.show(couponTypes, view, selectedTitleType)
        }
    }
}
