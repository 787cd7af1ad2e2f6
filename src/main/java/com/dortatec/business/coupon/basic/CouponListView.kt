/*
 * Shows a coupon list screen and keeps a commit box in step with what the user picks. It defines
 * the contract for that screen and gives an abstract implementation of it. Loaded data enters
 * through showCoupons, which chooses between the list, the empty tip and the expiry message. It
 * passes only coupons that are not free-money to the adapter. Tapping a coupon, typing a money
 * amount and picking a time range are exclusive choices: each path clears every coupon selection
 * before it tells the commit box what to submit. initLoadingView must run first, since it fills
 * the lateinit views and wires every listener. Subclasses supply couponType, the title, the commit
 * box, reloading and the empty-tip action.
 */
package com.dortatec.business.coupon.basic

import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.view.View
import android.widget.TextView
import com.dortatec.business.R
import com.dortatec.business.base.LoadingView
import com.dortatec.business.app.PrefKeys as Keys
import com.dortatec.business.coupon.Coupon
import com.dortatec.business.coupon.generic.CouponCountDialog
import com.dortatec.business.coupon.qrcode.CouponQRCodeFragment
import com.dortatec.business.coupon.qrcode.SendQrCouponFragment
import com.dortatec.business.eventbus.EventBusHelper
import com.dortatec.business.eventbus.EventCode
import com.dortatec.business.eventbus.EventMessage
import com.dortatec.business.supports.UserPreferences
import com.dortatec.business.supports.adapter.CouponAdapter
import com.dortatec.business.supports.getString2
import com.dortatec.business.supports.hideKeyboard
import com.dortatec.business.widget.CouponCommitBox
import com.dortatec.business.widget.EditMoneyCouponView
import com.dortatec.business.widget.TimeSettingView
import com.dortatec.business.widget.ListSpacingDecoration
import com.dortatec.business.widget.input.SimpleTextWatcher
import com.dortatec.sdk.coupon.coupon.CouponType
import com.dortatec.sdk.coupon.coupon.ExtendType
import java.util.Date

interface CouponListView : LoadingView {

    fun showCoupons(success: Boolean, coupons: List<Coupon>)

    fun showError(message: String)

    fun reloadCoupons()

    /**
     * 获取优惠券标题
     */
    fun getCouponTitle(): String

    /**
     * 获取提交Box
     */
    fun getCommitBox(): CouponCommitBox

    val couponType: CouponType

    fun onEmptyTipClick()


    /**
     * Subclasses provide the abstract members of CouponListView. The host must call
     * initLoadingView before showCoupons, bindSendCouponFragment or any user event reaches this
     * class.
     */
    abstract class CouponListViewImpl : LoadingView.LoadingViewImpl(), CouponListView {

        private lateinit var rootView: View
        private lateinit var refreshLayout: SwipeRefreshLayout
        private lateinit var recyclerView: RecyclerView
        private lateinit var emptyRefreshLayout: SwipeRefreshLayout
        private lateinit var emptyTip: TextView

        private lateinit var customTimeContainer: View
        // Stays null until bindSendCouponFragment runs. While it is null, the "not a
        // SendQrCouponFragment" checks count as true, so the PERIOD time container and the money
        // input can still be shown.
        private var sendCouponFragment: SendCouponFragment? = null

        private var viewBound: Boolean = false

        // Both lazy lookups read rootView, so touching them before initLoadingView throws
        // UninitializedPropertyAccessException.
        val timeSettingView: TimeSettingView by lazy { rootView.findViewById(R.id.time_setting_view) as TimeSettingView }
        val customEditMoney: EditMoneyCouponView by lazy { rootView.findViewById(R.id.edit_money_container) as EditMoneyCouponView }

        // Holds the unfiltered list from the last showCoupons call. The adapter holds a separate
        // filtered list, and selection flags are read and written only there.
        private var coupons: List<Coupon> = ArrayList()

        private val adapter: CouponAdapter = CouponAdapter()
        
        // Runs when loading fails. It hides the time container and the list, then shows the expiry
        // notice built around getCouponTitle().
        private fun showEmptyState() {
            customTimeContainer.visibility = View.GONE

            recyclerView.visibility = View.GONE
            emptyRefreshLayout.visibility = View.VISIBLE
            emptyTip.text = "车场的“${getCouponTitle()}”功能已过期，暂不可用！请联系车场管理员登录车场智慧系统（http://portal.example/#/login），尽快完成电子优惠券相关商品续费。"
        }

        // Acts only while the money input is visible. Clearing the text shows the commit box only
        // if a coupon is still selected. Any non-empty text clears all selections and puts the
        // amount into the commit box.
        private val customEditMoneyWatcher: SimpleTextWatcher = object :SimpleTextWatcher(){
            override fun afterTextChanged(editable: Editable) {
                if (customEditMoney.visibility == View.VISIBLE) {
                    val moneyText = customEditMoney.moneyText
                    if (moneyText.isEmpty()) {
                        getCommitBox().setStatus(
                                if (getSelectedCoupon() == null) CouponCommitBox.CommitBoxStatus.HIDE else CouponCommitBox.CommitBoxStatus.SHOW
                        )
                    } else {
                        uncheckAllCoupons()
                        getCommitBox().setMoney(moneyText)
                    }
                }
            }

        }

        // For managers the tip depends on the type: no text for TIMES, a no-discount note for
        // DISCOUNT, and a click-to-add prompt for other types. Non-managers always see
        // R.string.no_coupon. This matches the click rule in initLoadingView.
        private fun showEmptyTip() {

            recyclerView.visibility = View.GONE
            emptyRefreshLayout.visibility = View.VISIBLE

            if (UserPreferences.isManager()) {
                if (couponType === CouponType.TIMES) {
                    emptyTip.text = null
                } else {
                    emptyTip.setText(
                            if (couponType === CouponType.DISCOUNT)
                                R.string.tip_empty_coupons_no_discount
                            else
                                R.string.tip_empty_config_click_add
                    )
                }

            } else {
                emptyTip.setText(R.string.no_coupon)
            }
        }

        // The stored fragment's type decides, here and in showCoupons, whether the time container
        // and the money input appear.
        fun bindSendCouponFragment(sendCouponFragment: SendCouponFragment) {
            this.sendCouponFragment = sendCouponFragment

            UserPreferences.getInt(Keys.COUPON_SEND_MODE, 1)

            val mode = UserPreferences.getInt(Keys.CAN_COUPON, 0)

            if (couponType === CouponType.PERIOD && sendCouponFragment !is SendQrCouponFragment) {
                customTimeContainer.visibility = View.VISIBLE
            } else {
                customTimeContainer.visibility = View.GONE
            }

            // If the fragment is a SendQrCouponFragment and the stored CAN_COUPON value is 1, the
            // whole input state is reset.
            if (sendCouponFragment is SendQrCouponFragment && mode == 1) {//二维码发券
                resetUi()
            }
        }

        override fun showCoupons(success: Boolean, coupons: List<Coupon>) {

            this.coupons = coupons
            // Both spinners stop on every result, because a reload can be started from either
            // layout.
            refreshLayout.isRefreshing = false
            emptyRefreshLayout.isRefreshing = false

            if (!success ) {
                customEditMoney.visibility = View.GONE
                showEmptyState()
            } else  {
                if (coupons.isNotEmpty()) {

                    if (couponType === CouponType.PERIOD && sendCouponFragment !is SendQrCouponFragment) {
                        customTimeContainer.visibility = View.VISIBLE
                    } else {
                        customTimeContainer.visibility = View.GONE
                    }

                    recyclerView.visibility = View.VISIBLE
                    emptyRefreshLayout.visibility = View.GONE

                    // Free-money coupons never become list rows. If at least one is present, the
                    // custom money input appears instead, except for QR sending, and its checkbox
                    // row is shown only to managers. If none is present, the input keeps whatever
                    // visibility it had before.
                    if (coupons.firstOrNull { it.isFreeMoneyCoupon() } != null) {

                        if (sendCouponFragment !is SendQrCouponFragment) {
                            customEditMoney.visibility = View.VISIBLE
                            customEditMoney.setCheckBoxContainerVisible(UserPreferences.isManager())
                        } else {
                            customEditMoney.visibility = View.GONE
                        }
                    }
                    adapter.setNewData(coupons.filterNot { it.isFreeMoneyCoupon() })
                } else {
                    customEditMoney.visibility = View.GONE
                    showEmptyTip()
                }
            }

            // The commit box is hidden after every load, whatever the outcome, because the new
            // data replaces any earlier selection.
            getCommitBox().setStatus(CouponCommitBox.CommitBoxStatus.HIDE)
        }

        override fun initLoadingView(container: View) {

            rootView = container

            viewBound = true

            refreshLayout = container.findViewById(R.id.swipe_refresh_layout)
            emptyTip = container.findViewById(R.id.empty_tip)
            recyclerView = container.findViewById(R.id.list)
            customTimeContainer = container.findViewById(R.id.time_container)
            emptyRefreshLayout = container.findViewById(R.id.empty_refresh_layout)

            // Checking the money checkbox does the same as typing an amount: it clears coupon
            // selections and sends the current amount to the commit box.
            customEditMoney.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    uncheckAllCoupons()
                    getCommitBox().setMoney(customEditMoney.moneyText)
                }
            }

            customEditMoney.addMoneyTextWatcher(customEditMoneyWatcher)

            emptyRefreshLayout.setOnRefreshListener { reloadCoupons() }
            refreshLayout.setOnRefreshListener { reloadCoupons() }

            // Only a manager whose couponType is neither TIMES nor DISCOUNT triggers
            // onEmptyTipClick. This is the same case in which showEmptyTip shows the click-to-add
            // prompt.
            emptyTip.setOnClickListener {
                if (couponType !== CouponType.TIMES) {
                    if (UserPreferences.isManager() && couponType !== CouponType.DISCOUNT) {
                        onEmptyTipClick()
                    }
                }
            }

            recyclerView.layoutManager = LinearLayoutManager(hostActivity)
            recyclerView.adapter = adapter
            recyclerView.addItemDecoration(ListSpacingDecoration())

            // Single selection: the row's old state is read before all rows are cleared, then
            // flipped. Tapping an unselected row leaves only that row selected. Tapping the
            // selected row leaves none selected, but selectCoupon still receives the now
            // unselected item.
            adapter.setOnItemClickListener { _, _, position ->
                val item = adapter.getItem(position) as Coupon?
                if (item != null) {
                    val selected = item.isSelected
                    //只允许单选
                    uncheckAllCoupons()
                    item.isSelected = !selected
                    adapter.notifyItemChanged(position)
                    hideKeyboard(hostActivity)
                    selectCoupon(item)
                }
            }

            timeSettingView.setOnDateTimeSelectListener(timeSettingListener)
        }

        // The message is ignored; the only effect is stopping both refresh spinners.
        override fun showError(message: String) {
            refreshLayout.isRefreshing = false
            emptyRefreshLayout.isRefreshing = false
        }

        private val timeSettingListener = object :TimeSettingView.OnDateTimeSelectListener{
            override fun onDatePickerOpen() {
                showToast(getString2(R.string.failure_time_period))
            }

            // A new start time is committed only once both ends already have values. A new end
            // time goes straight to onPeriodChanged.
            override fun onStartTimeSelected(startDate: Date) {
                onStartDateSelected()
            }

            override fun onEndTimeSelected(endDate: Date) {
                onPeriodChanged()
            }

            override fun onToggle(isOpen: Boolean) {

            }

        }

        // Returns the first selected adapter row, or null if none is selected. Because of the
        // single-select click rule, at most one row is normally selected.
        fun getSelectedCoupon(): Coupon? =
            adapter.data.firstOrNull { (it as Coupon).isSelected } as Coupon?


        /**
         * 点击某个券
         *
         * @param coupon
         */
        private fun selectCoupon(coupon: Coupon) {
            val mode = UserPreferences.getInt(Keys.CAN_COUPON, 0)

            // A missing COUPON_MODE value defaults to VPL_MODE. In VPL_MODE and UNKNOWN the money
            // input is cleared, and VPL_MODE also posts an event to hide that keyboard; both then
            // go on to bindItem. QR_CODE falls through to bindItem only when CAN_COUPON is not 1.
            // All other modes return without binding.
            val couponMode = CouponMode.fromType(UserPreferences.getInt(Keys.COUPON_MODE, CouponMode.VPL_MODE.type))
            when (couponMode) {
                CouponMode.VPL_MODE, CouponMode.UNKNOWN -> {
                    customEditMoney.resetInput()
                    if (couponMode == CouponMode.VPL_MODE) {
                        EventBusHelper.post(EventMessage<Any>(EventCode.HIDE_VPL_KEYBOARD))
                    }
                }
                CouponMode.QR_CODE -> {
                    if (mode == 1) {
                        // PERIOD coupons of PREDEFINED extend type are refused here: a toast is
                        // shown and all selections are cleared.
                        if (coupon.extendType === ExtendType.PREDEFINED && coupon.type === CouponType.PERIOD) {
                            showSuccessToast("预定义时段券不支持安全模式下发券")
                            uncheckAllCoupons()
                            return
                        }

                        // A selected coupon opens the QR dialog, and dismissing the dialog clears
                        // the selection. The commit box is never bound on this path.
                        if (coupon.isSelected && hostActivity != null) {
                            val dialog = CouponQRCodeFragment()
                            CouponCountDialog.show(hostActivity as AppCompatActivity, dialog, coupon)
                            dialog.setDismissListener { uncheckAllCoupons() }
                        }
                        return
                    }
                }
                else -> return
            }

            getCommitBox().bindItem(coupon)
        }

        private fun resetCustomTime() {
            // Only a visible time container is reset, so the hidden PERIOD-less layout keeps its
            // widget untouched.
            if (customTimeContainer.visibility == View.VISIBLE) {
                timeSettingView.reset()
                timeSettingView.toggle()
            }
        }

        fun onStartDateSelected() {
            if (!timeSettingView.startTimeValue.isEmpty() && !timeSettingView.endTimeValue.isEmpty()) {
                onPeriodChanged()
            }
        }

        // With a full range, coupon selections are cleared, the picker collapses and the commit
        // box receives the range. Without one, the toggle title returns to R.string.set_period and
        // the commit box is hidden.
        fun onPeriodChanged() {
            if (timeSettingView.hasTimeRange()) {
                uncheckAllCoupons()
                adapter.notifyDataSetChanged()
                timeSettingView.hideTimeContainer()
                getCommitBox().setPeriod(
                        timeSettingView.startTimeValue,
                        timeSettingView.endTimeValue
                )
            } else {
                timeSettingView.setToggleTitle(R.string.set_period)
                getCommitBox().setStatus(CouponCommitBox.CommitBoxStatus.HIDE)
            }
        }

        // Flags are cleared only on adapter rows, so free-money coupons kept in the coupons field
        // are never touched.
        private fun uncheckAllCoupons() {
            adapter.data.forEach { (it as Coupon).isSelected = false }
            adapter.notifyDataSetChanged()
        }

        // Returns every input to its starting state: no selection, empty money text, a reset range
        // if one is shown, a closed keyboard and a hidden commit box.
        fun resetUi() {
            uncheckAllCoupons()
            customEditMoney.resetInput()
            resetCustomTime()
            hideKeyboard(hostActivity)
            getCommitBox().setStatus(CouponCommitBox.CommitBoxStatus.HIDE)

        }

        companion object {
        }
    }
}
