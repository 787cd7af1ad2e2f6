/*
 * Pages through issued coupon records, twenty per request, filtered by period and, optionally, by
 * coupon type. refresh resets the page counter to 1 and loadMore advances it. loadRecords then
 * reads the counter, builds CouponRecordParams and subscribes to the CouponApi call, registering
 * the subscription so it can be cancelled. Results go to onDataLoaded with the list, the total
 * count, the stime and etime values from the response JSON, and whether this was a refresh. Errors
 * go to onLoadError.
 */
package com.dortatec.business.statics.paycoupon

import com.dortatec.business.base.Presenter.BasePresenter
import com.dortatec.business.base.Presenter
import com.dortatec.business.supports.BasicCouponType
import com.dortatec.business.supports.HttpSubscriber
import com.dortatec.sdk.coupon.coupon.CouponApi
import com.dortatec.sdk.coupon.coupon.params.CouponRecordParams
import com.dortatec.sdk.coupon.feature.parser.SendCouponRecordItem
import com.dortatec.sdk.coupon.supplier.ServiceCreator
import com.dortatec.sdk.http.ext.ListResponse
import java.util.concurrent.atomic.AtomicInteger

interface SendCouponListPresenter : Presenter<PayCouponChartView> {

    class SendCouponListPresenterImpl(mView: PayCouponChartView)
        : BasePresenter<PayCouponChartView>(mView), SendCouponListPresenter {

        /**
         * Page number of the latest request, starting at 1: refresh sets it back to 1, loadMore
         * increments it, and a failed load-more steps it back.
         */
        private val pageIndex = AtomicInteger(1)

        private fun loadRecords(chartPeriod: PayCouponChartPeriod, couponType: BasicCouponType, isRefresh: Boolean) {
            // Read once, so the request and any rollback use the same page even if refresh or
            // loadMore moves the counter while the call is running.
            val page = pageIndex.get()
            val params = CouponRecordParams()
                    .timeType(chartPeriod.type)
                    .page<CouponRecordParams>(page)
                    .perPage<CouponRecordParams>(20)
            if (BasicCouponType.ALL != couponType) {
                params.type(couponType.type)
            }
            addSubscription(
                    ServiceCreator.createService(CouponApi::class.java)
                            .getQrpayCouponIssueRecords(params)
                            .compose(applySchedulers())
                            .subscribe(object : HttpSubscriber<ListResponse<SendCouponRecordItem>>(view) {
                                override fun onSuccess(response: ListResponse<SendCouponRecordItem>) {
                                    val timeInfo = response.dataJSON
                                    val stime = timeInfo.getIntValue("stime")
                                    val etime = timeInfo.getIntValue("etime")
                                    val totalCount = response.total
                                    view.onDataLoaded(response.list, totalCount, stime, etime, isRefresh)
                                }

                                override fun handleFailure(response: ListResponse<SendCouponRecordItem>) {
                                    super.handleFailure(response)
                                    // compareAndSet undoes this request's increment only if no
                                    // later call has moved the counter. For example, if page 3
                                    // fails while it is still current, the counter returns to 2
                                    // and the next loadMore asks for page 3 again. A failed
                                    // refresh changes nothing, since the counter is already 1.
                                    if (!isRefresh) pageIndex.compareAndSet(page, page - 1)
                                    view.onLoadError(response.error, isRefresh)
                                }

                                override fun onError(e: Throwable) {
                                    super.onError(e)
                                    if (!isRefresh) pageIndex.compareAndSet(page, page - 1)
                                    // Uses toString, so a null exception message arrives at the
                                    // view as the text "null".
                                    view.onLoadError(e.message.toString(), isRefresh)
                                }
                            })
            )
        }

        fun refresh(period: PayCouponChartPeriod, type: BasicCouponType) {
            pageIndex.set(1)
            loadRecords(period, type, true)
        }

        fun loadMore(period: PayCouponChartPeriod, type: BasicCouponType) {
            pageIndex.incrementAndGet()
            loadRecords(period, type, false)
        }
    }
}
