/*
 * Defines the view contract for the car-entry coupon screen and a base implementation that
 * forwards the calls to an InCarView component. initLoadingView looks up that component, taking
 * findInCarView() when an override supplies one and otherwise R.id.in_car_view in the container.
 * It then wires the component's listener and memo clicks, so it must run before any show or
 * refresh method touches the lateinit inCarView. User actions from the component come back through
 * the private listener and are routed to interface callbacks that subclasses implement, and
 * subclasses also supply the plate text through getPlateNumber4.
 */
package com.dortatec.business.coupon.generic

import android.app.Activity
import android.view.View
import com.dortatec.business.R
import com.dortatec.business.base.LoadingView
import com.dortatec.business.supports.SparseSerializableArray
import com.dortatec.sdk.coupon.plate.PlateObject

/**
 * 入场券界面：根据车牌、备注1~3
 */
interface InCarCouponView : LoadingView {

    fun onPlateSelected(plate: String)

    fun showPlateList(list: List<PlateObject>)

    fun showPlate(plate: String, charge: Int)

    fun showPlateWithCount(plate: String, count: Int)

    fun showMemoTexts(memosTextMap: SparseSerializableArray<String>)

    fun showMemos(memos: Array<String>)

    fun showEmpty()

    fun hideLoading()

    fun refresh()

    fun reset()

    /**
     * The default is true, and initLoadingView passes this value to setMemoClickListeners.
     */
    fun isCarInShown(): Boolean = true

    /**
     * The empty default lets implementers ignore memo submissions that carry a plate object.
     */
    fun showMemosWithPlate(memoTexts: SparseSerializableArray<String>, plateObject: PlateObject?) {
    }

    /**
     * Returning null makes initLoadingView fall back to finding R.id.in_car_view inside the
     * container.
     */
    fun findInCarView(): InCarView? = null

    abstract class InCarCouponViewImpl : LoadingView.LoadingViewImpl(), InCarCouponView {

        // 入场券的组件
        protected lateinit var inCarView: InCarView

        /**
         * The activity's decor view is the search root, so the in-car component must be somewhere
         * in that window.
         */
        override fun initDialog(container: Activity) {
            val view = container.window.decorView
            initLoadingView(view)
        }

        override fun initLoadingView(container: View) {
            super.initLoadingView(container)
            // 查询入场券组件是否存在
            inCarView = findInCarView() ?: container.findViewById(R.id.in_car_view)
            inCarView.setInCarListener(listener)
            inCarView.setMemoClickListeners(isCarInShown())
        }

        /**
         * An empty list never reaches the component and shows the no-car state through showEmpty
         * instead.
         */
        override fun showPlateList(list: List<PlateObject>) {
            // 显示所有车辆
            if (list.isNotEmpty()) {
                inCarView.showPlates(list)
            } else {
                // 显示为空的UI
                showEmpty()
            }
        }

        // 显示备注
        override fun showMemos(memos: Array<String>) {
            inCarView.setMemos(memos)
        }

        /**
         * Bridges InCarView callbacks to this view's own methods, so a search becomes
         * onPlateSelected and a charge query becomes showPlate.
         */
        private val listener = object : InCarView.InCarListener {

            override fun getPlate(): String = getPlateNumber4()


            override fun submitMemos(memoTexts: SparseSerializableArray<String>) {
                showMemoTexts(memoTexts)
            }

            override fun onSearch(plateNumber: String) {
                onPlateSelected(plateNumber)
            }

            override fun queryCharge(plateNumber: String, charge: Int) {
                showPlate(plateNumber, charge)
            }

            override fun submitMemosWithPlate(memoTexts: SparseSerializableArray<String>, plateObject: PlateObject?) {
                showMemosWithPlate(memoTexts, plateObject)
            }

        }

        /**
         * PlateCouponPresenter calls this with the fetched amount, or with -1 when the charge
         * lookup answered code 14001.
         */
        override fun showPlateWithCount(plate: String, count: Int) {
            inCarView.updateCharge(plate, count)
        }

        override fun hideLoading() {
            inCarView.showSearchFailure()
        }

        override fun showEmpty() {
            inCarView.showNoCar()
        }

        abstract fun getPlateNumber4(): String

        /**
         * Makes the input editable again and hides the component.
         */
        override fun refresh() {
            inCarView.setEditable(true)
            inCarView.hide()
        }
    }

}
