/*
 * Declares the screen operations that drive coupon section editing, and CouponUpdateBase wires the
 * Android views behind them. initDialog must run first. It binds the views, reads the starting
 * coupon type from the launching intent, and picks one of two lists: a swipe-to-delete editable
 * list for managers, or a read-only list for everyone else. User actions (the add button, a delete
 * swipe, the type menu, the switch) call interface methods such as addCoupon, removeCoupon,
 * showCouponType and onSwitchChanged, which subclasses implement. setCoupons and setSwitchChecked
 * push data back into the views.
 */
package com.dortatec.business.coupon.update

import android.app.Activity
import android.support.v7.widget.CardView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.github.lanvetix.next.widget.NextToast
import com.dortatec.business.R
import com.dortatec.business.base.LoadingView
import com.dortatec.business.coupon.Coupon
import com.dortatec.business.coupon.CouponCountListener
import com.dortatec.business.meeting.SwipeSlideTouchListener
import com.dortatec.business.supports.UserPreferences
import com.dortatec.business.supports.adapter.CouponAdapter
import com.dortatec.business.widget.GenericActionBar
import com.dortatec.business.widget.ListSpacingDecoration
import com.dortatec.sdk.coupon.coupon.CouponType
import com.dortatec.sdk.coupon.coupon.ExtendType
import com.suke.widget.SwitchButton

interface CouponUpdateView : LoadingView {

    fun showAddDialog(defaultType: CouponType)

    fun refreshTitle()

    fun getToolbar(): GenericActionBar

    fun showCouponType(couponType: CouponType)

    /**
     * Receives exactly what the add dialog's confirm listener hands over: the chosen type, the
     * section text, the amount and the coupon list the dialog was opened with.
     */
    fun addCoupon(couponType: CouponType, section: String, money: Int, timeLong: List<Coupon>)

    /**
     * checked is 0 when the switch is turned on and 1 when it is turned off, as mapped by the
     * switch listener below.
     */
    fun onSwitchChanged(checked: Int)

    fun setCoupons(coupons: List<Coupon>)

    fun removeCoupon(coupon: Coupon)

    fun setSwitchChecked(checked: Int)

    fun dismissAddDialog()

    abstract class CouponUpdateBase : LoadingView.LoadingViewImpl(), CouponUpdateView {

        companion object

        private lateinit var listView: RecyclerView
        private lateinit var emptyTip: TextView
        private lateinit var quickSendCouponContainer: CardView
        private lateinit var typeMenu: CouponTypeMenu
        private lateinit var scrollDeleteAdapter: CouponSlideAdapter
        private lateinit var adapter: CouponAdapter
        // Starts as TIME until initDialog reads the intent extra; the type menu changes it
        // afterwards.
        private var couponType = CouponType.TIME
        private lateinit var addCouponDialog: AddCouponSectionDialog
        private lateinit var switchButton: SwitchButton

        override fun initDialog(container: Activity) {
            super.initDialog(container)
            listView = container.findViewById(R.id.list)
            emptyTip = container.findViewById(R.id.empty_tip)
            quickSendCouponContainer = container.findViewById(R.id.quick_send)
            switchButton = container.findViewById(R.id.switch_button)
            // A missing extra, or one that is not a CouponType, falls back to TIME through the
            // safe cast.
            couponType = hostActivity.intent.getSerializableExtra("couponType") as? CouponType
                    ?: CouponType.TIME

            // Title menu
            setupTitle(container)

            // Read once here to choose the list mode, so only one of scrollDeleteAdapter and
            // adapter is ever initialized.
            val isSystemManager = UserPreferences.isManager()

            quickSendCouponContainer.visibility =
                    if (couponType == CouponType.MONEY && isSystemManager) View.VISIBLE else View.GONE

            listView.layoutManager = LinearLayoutManager(container)

            if (isSystemManager) {
                // 可以编辑
                getToolbar().setRightText(R.string.name_add) {
                    // The adapter is read when the button is clicked, which is after the
                    // assignment below. The dialog therefore receives the sections currently
                    // shown.
                    openAddDialog(couponType, scrollDeleteAdapter.getItems())
                }
                scrollDeleteAdapter = CouponSlideAdapter()
                scrollDeleteAdapter.setOnItemDeleteListener(object : CouponCountListener {
                    override fun onCountChanged(position: Int) {
                        val coupon = scrollDeleteAdapter.getItem(position)
                        // Predefined and generic coupons are never removed; the user only gets a
                        // toast explaining why.
                        if (ExtendType.PREDEFINED == coupon.extendType || ExtendType.GENERIC == coupon.extendType) {
                            val resId = if (ExtendType.PREDEFINED == coupon.extendType)
                                R.string.tip_deny_remove_predefined
                            else
                                R.string.tip_deny_remove_generic
                            NextToast.create(hostActivity).showResource(resId)
                        } else {
                            // Removal itself is left to the subclass; the list is redrawn straight
                            // away.
                            removeCoupon(coupon)
                            scrollDeleteAdapter.notifyDataSetChanged()
                        }
                    }
                })
                listView.adapter = scrollDeleteAdapter
                // Rows open to their delete button by a sideways swipe.
                listView.addOnItemTouchListener(SwipeSlideTouchListener())
            } else {
                // 只读
                adapter = object : CouponAdapter() {
                    override fun bind(holder: BaseViewHolder, coupon: Coupon) {
                        super.bind(holder, coupon)
                        // Read-only rows hide the selection radio.
                        holder.setGone(R.id.radio, false)
                    }
                }
                listView.adapter = adapter
                // Only the read-only list gets spacing decoration.
                val decoration = ListSpacingDecoration()
                listView.addItemDecoration(decoration)
            }

            typeMenu = CouponTypeMenu(container, getToolbar())
            typeMenu.setListener(object : CouponTypeMenu.OnTypeSelectedListener {
                override fun onTypeSelected(type: CouponType, menuRes: Int) {
                    hostActivity.setTitle(menuRes)
                    couponType = type

                    // Manager status is re-read on each selection rather than reusing the value
                    // captured above.
                    quickSendCouponContainer.visibility = if (couponType == CouponType.MONEY && UserPreferences.isManager())
                        View.VISIBLE
                    else
                        View.GONE

                    showCouponType(type)
                }
            })

            // Maps on to 0 and off to 1; setSwitchChecked uses the inverse mapping.
            switchButton.setOnCheckedChangeListener { _, isChecked ->
                onSwitchChanged(if (isChecked) 0 else 1)
            }
        }

        private fun setupTitle(activity: Activity) {
            refreshTitle()

            // Types other than these three leave the activity title unchanged.
            when (couponType) {
                CouponType.MONEY -> activity.setTitle(R.string.title_coupon_section_money)
                CouponType.TIME -> activity.setTitle(R.string.title_coupon_section_time)
                CouponType.PERIOD -> activity.setTitle(R.string.title_coupon_section_period)
                else -> {}
            }
            // Makes the toolbar title a tappable menu trigger with a trailing arrow. typeMenu is
            // only used on click, after initDialog has assigned it.
            getToolbar().titleText.run {
                setOnClickListener { typeMenu.show() }
                setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.nav_fewer, 0)
                compoundDrawablePadding = 30
            }
        }

        // Each call builds a fresh dialog and replaces addCouponDialog, so dismissAddDialog closes
        // only the most recent one.
        private fun openAddDialog(defaultType: CouponType, timeList: List<Coupon>) {
            addCouponDialog = AddCouponSectionDialog(hostActivity, defaultType, timeList).apply {
                setConfirmListener { couponType, value1, money, list -> addCoupon(couponType, value1, money, list) }
                show()
            }
        }

        override fun setCoupons(coupons: List<Coupon>) {
            if (UserPreferences.isManager()) {
                // The free-money filter drives both the empty check and the displayed list. For
                // example, a list holding only free-money coupons shows the empty tip and an empty
                // list.
                if (coupons.none { !it.isFreeMoneyCoupon() }) {
                    emptyTip.visibility = View.VISIBLE
                    emptyTip.setText(R.string.tip_empty_section_add)
                } else {
                    emptyTip.visibility = View.GONE
                }
                scrollDeleteAdapter.replaceItems(coupons.filter { !it.isFreeMoneyCoupon() })
                scrollDeleteAdapter.notifyDataSetChanged()
            } else {
                if (coupons.none { !it.isFreeMoneyCoupon() }) {
                    emptyTip.visibility = View.VISIBLE
                    emptyTip.setText(R.string.tip_empty_section)
                } else {
                    emptyTip.visibility = View.GONE
                }
                // In the read-only path, setNewData both replaces the items and refreshes the
                // list, so no separate notify call is made.
                adapter.setNewData(coupons.filter { !it.isFreeMoneyCoupon() })
            }
        }

        override fun setSwitchChecked(checked: Int) {
            // checked 0 turns the switch on; any other value turns it off.
            switchButton.isChecked = checked == 0
        }

        override fun dismissAddDialog() {
            // Requires openAddDialog to have run at least once; otherwise the lateinit field is
            // unset and reading it throws.
            addCouponDialog.dismiss()
        }

        fun openDialogIfRequested() {
            // The auto_show extra opens the add dialog immediately. This relies on
            // scrollDeleteAdapter, so it applies to the manager path after initDialog.
            if (hostActivity.intent.getBooleanExtra("auto_show", false)) {
                openAddDialog(couponType, scrollDeleteAdapter.getItems())
            }
        }

    }
}
