/*
 * Shows the account's QR-code coupon records in a refreshable list, drawn by one of two adapters
 * chosen from the issue mode cached in UserPreferences. Base resolves the mode lazily and only
 * once, so adapter2 and onRefresh2 agree on it for the life of the fragment instance. A refresh
 * hands that mode to setSendMode, which subclasses implement. Each row's recycle button opens a
 * confirmation dialog, and only its positive button calls recycleCoupon. The show-QR button starts
 * QRCodeCreateActivity with the row's OverageObject. CouponItemDecoration, added in initDialog,
 * spaces the rows.
 */
package com.dortatec.business.accounts.qrcode

import android.app.Activity
import android.graphics.Rect
import android.support.v4.content.res.ResourcesCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dortatec.business.Formats
import com.dortatec.business.R
import com.dortatec.business.app.PrefKeys
import com.dortatec.business.base.RefreshListView
import com.dortatec.business.coupon.common.CouponFormatter
import com.dortatec.business.coupon.qrcode.QRCodeCreateActivity
import com.dortatec.business.supports.DensityUtils
import com.dortatec.business.supports.UserPreferences
import com.dortatec.business.supports.getString2
import com.dortatec.business.supports.setVisible
import com.dortatec.business.widget.ActionListener
import com.dortatec.business.widget.MessageDialogFragment
import com.dortatec.sdk.coupon.coupon.CouponType
import com.dortatec.sdk.coupon.coupon.OverageObject
import com.dortatec.sdk.coupon.supplier.TimeUtils

interface QRCodeCouponView : RefreshListView<OverageObject> {

    /**
     * 二维码发卷模式变更了
     */
    fun setSendMode(mode: QRSendMode)

    fun recycleCoupon(verification: String?)

    abstract class Base : RefreshListView.BaseListFragment<OverageObject>(), QRCodeCouponView {

        // Backs isLoadMoreEnabled. It starts false and no code in this class assigns it, so
        // isLoadMoreEnabled reports false.
        private var emptyLayoutEnabled = false
        // Built once from the base class's empty view, with the no-coupon text set and the icon
        // placed in the top drawable slot, above the text. The emptyView getter returns this same
        // configured instance.
        private val emptyLayout by lazy {
            val layout = super.emptyView
            val text = layout.findViewById<TextView>(R.id.empty)
            text.setText(R.string.qrcode_has_not_coupon)

            text.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_order_empty, 0, 0)
            layout
        }

        override fun initDialog(container: Activity) {
            super.initDialog(container)
            listView.addItemDecoration(CouponItemDecoration())
        }

        class CouponItemDecoration : RecyclerView.ItemDecoration() {
            /**
             * Adds 2px on both sides and a vertical gap of spaceY, doubled at the list's outer
             * edges. If spaceY comes out as 12px, the first row gets top 24 and bottom 12, the
             * last row gets top 12 and bottom 24, and middle rows get 12 and 12, so neighbours sit
             * 24px apart. With a single row, position 0 equals lastIndex and the first branch
             * wins, giving a bottom of only 12. The adapter must be set, or the !! throws.
             */
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                val param = view.layoutParams as RecyclerView.LayoutParams
                val decoratedAdapterPosition = param.viewAdapterPosition
                val lastIndex = parent.adapter!!.itemCount - 1
                val spaceX = 2
                val spaceY = DensityUtils.dpToPx(view.context, 6)
                if (decoratedAdapterPosition == 0) {
                    outRect.set(spaceX, spaceY * 2, spaceX, spaceY)
                } else if (decoratedAdapterPosition == lastIndex) {
                    outRect.set(spaceX, spaceY, spaceX, spaceY * 2)
                } else {
                    outRect.set(spaceX, spaceY, spaceX, spaceY)
                }
            }
        }

        /**
         * 安全发卷模式适配器
         */
        inner class SafeModeAdapter(layoutResId: Int) : BaseQuickAdapter<OverageObject, BaseViewHolder>(layoutResId) {
            override fun convert(helper: BaseViewHolder, item: OverageObject) {
                convertItem(helper, item)
            }

            protected fun convertItem(helper: BaseViewHolder, item: OverageObject) {

                val tvBtnHuishou = helper.getView<TextView>(R.id.tv_btn_huishou)
                val tvBtnShowQR = helper.getView<TextView>(R.id.tv_btn_showqr)
                val ivQrTip = helper.getView<ImageView>(R.id.iv_qr_tip)
                val tvQrType = helper.getView<TextView>(R.id.tv_qr_type)
                val verificationCodeTV = helper.getView<TextView>(R.id.verification_code)
                // qr_type 1 is the dynamic code: the tip icon is shown and the verification text
                // hidden. Every other value takes the fixed-code branch, which shows
                // item.verification in the row.
                if (item.qr_type == 1) {//动态码
                    setVisible(ivQrTip, true)
                    setVisible(verificationCodeTV, false)
                    tvQrType.text = "动态码"
                    tvQrType.setTextColor(ResourcesCompat.getColor(hostActivity.resources, R.color.theme_color, null))
                } else {
                    //固定码
                    setVisible(ivQrTip, false)
                    setVisible(verificationCodeTV, true)

                    verificationCodeTV.text = item.verification
                    tvQrType.text = "固定码"
                    tvQrType.setTextColor(ResourcesCompat.getColor(hostActivity.resources, R.color.color_9, null))
                }



                // Safe-mode rows pass their own verification to the recycle dialog, while
                // quick-mode rows pass null.
                tvBtnHuishou.setOnClickListener { _ -> showRecycleConfirm(item.verification) }
                tvBtnShowQR.setOnClickListener({ _ ->
                    com.github.lanvetix.fast.app.ActivityStarter.start(hostActivity, QRCodeCreateActivity::class.java) {
                        it.putExtra("overageObject", item)
                    }
                })

                // The count line is the sheets text followed by the remain string in parentheses,
                // combining totalNumber and residue.
                val sheets = Formats.formatSheets(item.totalNumber)
                val remain = String.format(getString2(R.string.remain), Formats.formatSheets(item.residue))
                // scanValidPeriod is divided by 60 with integer division before formatting, so the
                // remainder is dropped; for example, 3599 becomes 59.
                helper.setText(R.id.coupon_number, sheets + "(" + remain + ")")
                        .setText(R.id.create_time, TimeUtils.formatDateTime(item.insertTime.toLong()))
                        .setText(R.id.available_time, String.format(getString2(R.string.avaliable_time), Formats.formatMinutesAsDaysOrHours(item.scanValidPeriod / 60)))
                        .setText(R.id.coupon_value, formatCouponValue(item))
            }

        }

        /**
         * 快速发放列表数据适配器
         */
        inner class QuickModeAdapter(layoutResId: Int) : BaseQuickAdapter<OverageObject, BaseViewHolder>(layoutResId) {

            override fun convert(helper: BaseViewHolder, item: OverageObject) {
                // Unlike the safe-mode rows, these rows set no coupon count and no code-type
                // labels.
                helper.setText(R.id.create_time, TimeUtils.formatDateTime(item.insertTime.toLong()))

                helper.setText(R.id.available_time, String.format(getString2(R.string.avaliable_time), Formats.formatMinutesAsDaysOrHours(item.scanValidPeriod / 60)))
                helper.setText(R.id.coupon_value, formatCouponValue(item))

                val tvBtnHuishou = helper.getView<TextView>(R.id.tv_btn_huishou)
                val tvBtnShowQR = helper.getView<TextView>(R.id.tv_btn_showqr)
                tvBtnHuishou.setOnClickListener { _ -> showRecycleConfirm(null) }
                tvBtnShowQR.setOnClickListener({ _ ->
                    com.github.lanvetix.fast.app.ActivityStarter.start(hostActivity, QRCodeCreateActivity::class.java) {
                        it.putExtra("overageObject", item)
                    }
                })
            }
        }

        // Both adapters are lazy, so only the one that adapter2 selects is ever created.
        private val safeModeAdapter by lazy {
            SafeModeAdapter(R.layout.qrcode_coupon_record_item)
        }
        private val quickModeAdapter by lazy {
            QuickModeAdapter(R.layout.item_qrcode_quick_coupon)
        }


        // Read from preferences only on first access, defaulting to QUICK's type when no value is
        // stored. Later changes to issueModeKey do not affect this instance.
        private val mode: QRSendMode by lazy {
            val typeValue = UserPreferences.getInt(PrefKeys.AppConfigStore.issueModeKey(), QRSendMode.QUICK.type)
            QRSendMode.fromType(typeValue) //默认 quick 模式
        }

        // QUICK uses the quick adapter and its layout, and any other mode uses the safe-mode
        // adapter.
        override val adapter2: BaseQuickAdapter<OverageObject, BaseViewHolder>
            get() = if (mode == QRSendMode.QUICK) quickModeAdapter else safeModeAdapter

        /** 回收确认对话框 */
        fun showRecycleConfirm(verification: String?) {
            // hostActivity must be an AppCompatActivity, since the cast is needed to reach
            // supportFragmentManager. The close button's action is empty, so only confirming calls
            // recycleCoupon.
            MessageDialogFragment.builder(hostActivity)
                    .setTitle("温馨提示")
                    .setMessage("确定要把剩余的额度回收至商户账号吗？")
                    .setNegativeButton("关闭", R.color.color_9, listener = object : ActionListener {
                        override fun onAction() {

                        }
                    })
                    .setPositiveButton("确定", listener = object : ActionListener {
                        override fun onAction() {
                            recycleCoupon(verification)
                        }
                    })
                    .build()
                    .show((hostActivity as AppCompatActivity).supportFragmentManager)
        }


        override fun onLoadMore() {

        }

        override val emptyView: View
            get() = emptyLayout


        override val isLoadMoreEnabled: Boolean
            get() = emptyLayoutEnabled

        // Reuses the lazily cached mode rather than reading preferences again, so a refresh
        // reports the mode the fragment started with.
        override fun onRefresh2() {
            setSendMode(mode)
        }

        private fun formatCouponValue(coupon: OverageObject): String {
            // PERIOD is formatted like TIME with the coupon_create_qr_code string appended, and
            // any type not listed yields an empty string.
            when (coupon.type) {
                CouponType.TIME -> return Formats.formatMinutesCn(coupon.facValue)
                CouponType.PERIOD -> return Formats.formatMinutesCn(coupon.facValue) + getString2(R.string.coupon_create_qr_code)
                CouponType.MONEY -> return Formats.formatCentSuffix(coupon.facValue)
                CouponType.TIMES -> return Formats.formatTimes(coupon.facValue)
                CouponType.DISCOUNT -> return CouponFormatter.formatValue(CouponType.DISCOUNT, coupon.facValue)
                else -> return ""
            }

        }
    }
}
