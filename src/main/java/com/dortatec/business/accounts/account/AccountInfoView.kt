/*
 * Shows an account's details and two grids of coupon types, one for supported types and one for
 * unsupported types. initDialog must run first: it binds every lateinit view, gives both
 * RecyclerViews a three-column grid and then calls the subclass's setupCouponLists. showUserInfo
 * fills the text fields with data that AccountPresenter delivers after its request succeeds. It
 * then either calls setGone on the pay-type rows for hotel roles or fills them through
 * bindPayType. Last, it attaches new CouponTypeAdapter instances. Both coupon-type lists are read
 * from UserPreferences only once, on first use.
 */
package com.dortatec.business.accounts.account

import android.app.Activity
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.dortatec.business.Formats
import com.dortatec.business.R
import com.dortatec.business.base.LoadingView
import com.dortatec.business.supports.UserPreferences
import com.dortatec.business.supports.setGone
import com.dortatec.sdk.coupon.user.info.PayType
import com.dortatec.sdk.coupon.user.info.UserInfoObject
import com.dortatec.sdk.coupon.user.login.Role

/**
 * Contract between AccountPresenter and the account screen; setupCouponLists is left to subclasses
 * and is invoked at the end of initDialog.
 */
interface AccountInfoView : LoadingView {

    fun showUserInfo(userInfoObject: UserInfoObject)

    fun setupCouponLists()

    abstract class AccountInfoViewImpl : LoadingView.LoadingViewImpl(), AccountInfoView {

        // Every lateinit view below is assigned only in initDialog, so calling showUserInfo before
        // it throws UninitializedPropertyAccessException.
        private lateinit var parkingNumber: TextView
        private lateinit var accountNumber: TextView
        private lateinit var accountName: TextView
        private lateinit var userType: TextView
        private lateinit var payAfter: View
        private lateinit var hourLimit: TextView
        private lateinit var timeLimit: TextView
        private lateinit var moneyLimit: TextView
        private lateinit var notSupportView: View
        private lateinit var belongParking: TextView
        private lateinit var supportTypeListView: RecyclerView;
        private lateinit var notSupportTypeListView: RecyclerView;

        // Feeds the supported grid from the stored coupon types; being lazy, it is read the first
        // time showUserInfo runs and is not refreshed by later calls.
        private val supportCouponType by lazy {
            UserPreferences.getStoredCouponTypes();
        }

        // Feeds the unsupported grid from the available coupon types, with the same one-time lazy
        // read.
        private val unSupportCouponType by lazy {
            UserPreferences.getAvailableCouponTypes();
        }

        // Only non-prepaid accounts get payAfter made visible and their limits written. For each
        // limit, 0 shows the not_limit text instead of a number: moneyLimit 0 gives money_limit
        // with not_limit, while 500 is formatted by Formats.formatCentSuffix.
        private fun bindPayType(userInfoObject: UserInfoObject) {
            if (userInfoObject.userType == PayType.PREPAID) {
                userType.text = context.getString(R.string.account_number,
                        context.getString(R.string.prepaid))
                // 预付费，
                payAfter.visibility = View.GONE;
            } else {
                userType.text = context.getString(R.string.account_number,
                        context.getString(R.string.postpaid))
                payAfter.visibility = View.VISIBLE

                if (userInfoObject.hourLimit != 0) {
                    hourLimit.text = context.getString(R.string.time_limit,
                            Formats.formatMinutesAsHoursMinutes(userInfoObject.hourLimit))
                } else {
                    hourLimit.text = context.getString(R.string.time_limit,
                            context.getString(R.string.not_limit))
                }
                if (userInfoObject.moneyLimit != 0) {
                    moneyLimit.text = context.getString(R.string.money_limit,
                            Formats.formatCentSuffix(userInfoObject.moneyLimit))
                } else {
                    moneyLimit.text = context.getString(R.string.money_limit,
                            context.getString(R.string.not_limit))
                }

                // numberLimit is written into the timeLimit view through the times_limit string,
                // while hourLimit went into hourLimit.
                if (userInfoObject.numberLimit != 0) {
                    timeLimit.text = context.getString(R.string.times_limit,
                            Formats.formatTimes(userInfoObject.numberLimit))
                } else {
                    timeLimit.text = context.getString(R.string.times_limit,
                            context.getString(R.string.not_limit))
                }
            }
        }

        override fun initDialog(container: Activity) {
            super.initDialog(container)
            parkingNumber = container.findViewById(R.id.parking_number)
            accountNumber = container.findViewById(R.id.account_number)
            accountName = container.findViewById(R.id.account_name)
            userType = container.findViewById(R.id.user_type)
            payAfter = container.findViewById(R.id.pay_after)
            hourLimit = container.findViewById(R.id.hour_limit)
            timeLimit = container.findViewById(R.id.time_limit)
            moneyLimit = container.findViewById(R.id.money_limit)
            belongParking = container.findViewById(R.id.belong_parking_car)
            supportTypeListView = container.findViewById(R.id.support_type)
            notSupportView = container.findViewById(R.id.not_support_type_box)
            notSupportTypeListView = container.findViewById(R.id.not_support_type);
            // Each list needs its own manager because a LayoutManager can be attached to only one
            // RecyclerView; the three columns match CouponTypeAdapter's first-row padding rule.
            val layoutManagerA = GridLayoutManager(container, 3)
            val layoutManagerB = GridLayoutManager(container, 3)
            supportTypeListView.layoutManager = layoutManagerA;
            notSupportTypeListView.layoutManager = layoutManagerB;
            // Runs last so the subclass finds every view already bound.
            setupCouponLists()
        }

        override fun showUserInfo(userInfoObject: UserInfoObject) {
            parkingNumber.text = context.getString(R.string.parking_number, userInfoObject.parkCode.toString())
            accountNumber.text = context.getString(R.string.account_name_s, userInfoObject.username)
            accountName.text = context.getString(R.string.name_s, userInfoObject.name)
            belongParking.text = context.getString(R.string.belong_parking_car, userInfoObject.parkingName)
            // Hotel roles skip bindPayType entirely, so userType text and the limit fields are
            // never written for them; setGone(true) is called on userType and payAfter instead.
            when (UserPreferences.getRole()) {
                Role.HOTEL_STAFF,
                Role.HOTEL_FOREGROUND,
                Role.HOTEL_MANAGER,
                Role.HOTEL_MEETING_MANAGER -> {
                    userType.setGone(true)
                    payAfter.setGone(true)
                }
                else -> bindPayType(userInfoObject)
            }
            // A new adapter is built on each call, so repeated loads replace the grid contents
            // instead of adding to them.
            supportTypeListView.adapter = CouponTypeAdapter(supportCouponType, true);
            // Both the list and its surrounding box are switched together, and the VISIBLE branch
            // restores them if an earlier call had hidden them.
            if (unSupportCouponType.isEmpty()) {
                notSupportTypeListView.visibility = View.GONE;
                notSupportView.visibility = View.GONE
            } else {
                notSupportTypeListView.visibility = View.VISIBLE;
                notSupportView.visibility = View.VISIBLE
                notSupportTypeListView.adapter = CouponTypeAdapter(unSupportCouponType, false);
            }
        }
    }
}
