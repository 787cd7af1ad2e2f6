/*
 * Defines the plate view contract for the unknown-plate hotel coupon screen and a base
 * implementation built on the in-car coupon view. The plate number comes from the host intent's
 * "data" extra and is shown in a TextView. During initDialog it is passed to onPlateSelected when
 * auto-check is on, and it is always passed to showPlate. Memo texts, car-in time and plate
 * binding are delegated to the in-car view.
 */
package com.dortatec.business.coupon.unknowvpl.hotel

import android.app.Activity
import android.util.SparseArray
import android.view.View
import android.widget.TextView
import com.github.lanvetix.fast.finder.ViewFinder
import com.dortatec.business.R
import com.dortatec.business.app.PrefKeys
import com.dortatec.business.coupon.generic.InCarCouponView
import com.dortatec.business.coupon.generic.InCarView
import com.dortatec.business.supports.UserPreferences
import com.dortatec.sdk.coupon.plate.PlateObject

interface UnknownVplHotelCouponView : InCarCouponView {

    /**
     * 绑定在停车信息
     * @param plateObject 车辆信息
     */
    fun bindPlate(plateObject: PlateObject)

    /**
     * 获取当前备注信息
     * @return 备注列表
     */
    fun getMemoTexts(): SparseArray<String>

    fun createHeaderView(): View

    val plateNumber: String

    fun getEnterTime(): Long

    abstract class BaseUnknownVplHotelCouponView : InCarCouponView.InCarCouponViewImpl(),
                                                   UnknownVplHotelCouponView {

        /**
         * Assigned only in createHeaderView; calling findInCarView before that throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var headerView: InCarView
        private lateinit var plateNumberText: TextView

        /**
         * Computed on first read and then cached; a missing extra gives an empty string.
         */
        override val plateNumber: String by lazy {
            hostActivity.intent.getStringExtra("data") ?: ""
        }

        override fun initDialog(container: Activity) {
            super.initDialog(container)
            plateNumberText = ViewFinder.findView(R.id.unknown_car_num, container)
            plateNumberText.text = plateNumber
            // Auto-check is off unless the preference is set. When it is on, the plate check runs
            // before the plate list load below.
            if (UserPreferences.getBoolean(PrefKeys.AppConfigStore.autoCheckPlateKey(), false)) {
                onPlateSelected(plateNumber)
            }
            showPlate(plateNumber, 1)
        }

        override fun createHeaderView(): View {
            headerView = InCarView(hostActivity)
            return headerView
        }

        override fun findInCarView(): InCarView {
            return headerView
        }

        override fun getPlateNumber4(): String {
            return plateNumber
        }

        override fun getMemoTexts(): SparseArray<String> {
            return inCarView.memoText
        }

        override fun bindPlate(plateObject: PlateObject) {
            inCarView.showPlate(plateObject)
        }

        /**
         * When car-in details are hidden, the memos are only stored in the in-car view and are not
         * passed to the inherited display.
         */
        override fun showMemos(memos: Array<String>) {
            if (isCarInShown()) {
                super.showMemos(memos)
            } else {
                inCarView.storeMemos(memos)
            }
        }

        override fun getEnterTime(): Long {
            return inCarView.inCarTime
        }

    }
}
