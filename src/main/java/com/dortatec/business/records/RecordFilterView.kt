/*
 * Sets up the pull-down filter chooser for coupon records and keeps the chosen category, coupon
 * type and start time as open properties. initDialog reads the stored role, fills the chooser from
 * three string arrays for the four merchant and clerk roles, and hides it for any other role. Each
 * selection updates one property and then calls notifyFilterChanged, so implementers can reload
 * with the new values. The lazy lists read hostActivity resources, so they are first touched
 * inside initDialog.
 */
package com.dortatec.business.records

import android.app.Activity
import com.google.gson.Gson
import com.dortatec.business.R
import com.dortatec.business.base.LoadingView
import com.dortatec.business.app.PrefKeys as PreferenceKeys
import com.dortatec.business.supports.UserPreferences
import com.dortatec.business.supports.setGone
import com.dortatec.business.supports.DateUtils.millisDaysAgo
import com.dortatec.business.widget.PullChooseView
import com.dortatec.sdk.coupon.coupon.CouponType
import com.dortatec.sdk.coupon.coupon.ExtendType
import com.dortatec.sdk.coupon.user.login.Role

interface RecordFilterView : LoadingView {

    fun notifyFilterChanged()

    abstract class RecordFilterViewImpl : LoadingView.LoadingViewImpl(), RecordFilterView {

        private val couponCategories by lazy {
            listOf(*hostActivity.resources.getStringArray(R.array.coupon_category))
        }

        private val couponTypes by lazy {
            listOf(*hostActivity.resources.getStringArray(R.array.coupon_type))
        }

        private val durationTypes by lazy {
            listOf(*hostActivity.resources.getStringArray(R.array.duration_type))
        }

        // linkedMapOf keeps insertion order, so chooser column 0 is category, 1 is coupon type and
        // 2 is duration, matching the type checks in the listener; each key is the first entry of
        // its array.
        private val map by lazy {
            linkedMapOf(
                    couponCategories[0] to couponCategories,
                    couponTypes[0] to couponTypes,
                    durationTypes[0] to durationTypes)
        }

        open var extendType: ExtendType = ExtendType.ALL

        open var couponType: CouponType = CouponType.NONE

        // Defaults to the 30-day option, the same value that duration position 0 sets.
        open var durationDays: Long = millisDaysAgo(30)

        private lateinit var pullChooseView: PullChooseView

        override fun initDialog(container: Activity) {
            super.initDialog(container)
            pullChooseView = container.findViewById<PullChooseView>(R.id.pull_choose)
            val role = try {
                Gson().fromJson<Role>(UserPreferences.getString(PreferenceKeys.roleKey, ""), Role::class.java)
            } catch (e: Exception) {
                Role.MERCHANT
            }
            if (role == Role.HOTEL_MERCHANT || role == Role.MERCHANT || role == Role.CLERK || role == Role.HOTEL_CLERK) {
                pullChooseView.addItems(hostActivity, map)
                pullChooseView.setOnListener { type: Int, position: Int ->
                    run {
                        when {
                            type == 0 -> this.extendType = ExtendType.fromType(position)
                            // Position is shifted by one, so position 2 gives
                            // CouponType.fromType(1).
                            type == 1 -> this.couponType = CouponType.fromType(position - 1)
                            type == 2 -> {
                                // Positions other than 0 to 2 leave durationDays as it is, but
                                // notifyFilterChanged still runs.
                                when(position) {
                                    0-> durationDays = millisDaysAgo(30)
                                    1-> durationDays = millisDaysAgo(90)
                                    2-> durationDays = millisDaysAgo(365)
                                }
                            }
                        }
                        notifyFilterChanged()
                    }
                }
            } else {
                pullChooseView.setGone(true)
            }
        }

    }
}
