/*
 * Loads the recharge record list for RecordView. loadRecords shows loading, requests the first
 * page from CouponApi on the IO scheduler and delivers the result on the main thread. There the
 * grouped records are flattened into one list and passed to showRecords. The subscription is
 * registered through addSubscription from the base presenter.
 */
package com.dortatec.business.statics.detail

import com.dortatec.business.base.Presenter
import com.dortatec.business.supports.HttpSubscriber
import com.dortatec.sdk.coupon.PaginationParams
import com.dortatec.sdk.coupon.coupon.CouponApi
import com.dortatec.sdk.coupon.coupon.statistics.recharge.RechargeObject
import com.dortatec.sdk.coupon.coupon.statistics.recharge.RechargeRecord
import com.dortatec.sdk.coupon.supplier.ServiceCreator
import com.dortatec.sdk.http.ext.ListResponse

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

interface RecordPresenter : Presenter<RecordView> {

    fun loadRecords(refresh: Boolean)

    class RecordPresenterImpl(view: RecordView) : Presenter.BasePresenter<RecordView>(view),
            RecordPresenter {

        // Concatenates each group's inner list in order, e.g. groups holding 2 and 3 objects give
        // a list of 5; an empty input gives an empty list.
        private fun flattenRecords(list: MutableList<RechargeRecord>): MutableList<RechargeObject> {
            val ret = mutableListOf<RechargeObject>()
            for (i in 0..list.size - 1) {
                ret.addAll(list[i].list)
            }
            return ret
        }

        override fun loadRecords(refresh: Boolean) {
            // The refresh flag is not read: every call fetches page 1 with 60 groups per page, and
            // the result replaces what the view shows.
            val params = PaginationParams().page<PaginationParams>(1).perPage<PaginationParams>(60)
            view.showLoading(null)
            addSubscription(ServiceCreator.createService(CouponApi::class.java)
                    .getCouponRechargeRecords(params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : HttpSubscriber<ListResponse<RechargeRecord>>(view) {

                        override fun onSuccess(response: ListResponse<RechargeRecord>) {
                            // Loading is dismissed here on success. HttpSubscriber also dismisses it
                            // when the request completes or fails.
                            view.dismissLoading()
                            view.showRecords(flattenRecords(response.list.toMutableList()))
                        }

                    }))
        }
    }
}
