/*
 * Issues coupons to a plate number in sequential batches of REQUEST_COUNT through the coupon API.
 * Both entry points build CouponIssueParams and go through prepareIssue, which works out the batch
 * count and memos. issueRequest then sends one batch and starts the next from its success
 * callback. requestIndex and sentCount are shared by the whole chain and drive the progress, limit
 * and failure reports to the view.
 */
package com.dortatec.business.coupon.progress

import android.util.SparseArray
import com.dortatec.business.base.Presenter.BasePresenter
import com.dortatec.business.base.Presenter
import com.dortatec.business.coupon.Coupon
import com.dortatec.business.supports.HttpSubscriber
import com.dortatec.business.supports.SparseSerializableArray
import com.dortatec.sdk.coupon.coupon.CouponType
import com.dortatec.sdk.coupon.coupon.ExtendType
import com.dortatec.sdk.coupon.coupon.LimitObject
import com.dortatec.sdk.coupon.coupon.params.CouponIssueParams
import com.dortatec.sdk.coupon.supplier.ServiceCreator
import com.dortatec.sdk.http.ext.DataResponse2
import java.util.concurrent.atomic.AtomicInteger

interface SendCouponPresenter :Presenter<SendCouponView>{

    fun issueMoneyCoupons(faceValue:Int,plateNumber:String,count:Int,memos:SparseSerializableArray<String>?)

    fun issueCoupons(coupon: Coupon, plateNumber: String, count: Int, array: SparseArray<String>?)

    class SendCouponPresenterImpl(mView: SendCouponView) :BasePresenter<SendCouponView>(mView),SendCouponPresenter{

        // 1-based number of the batch being sent; like sentCount it belongs to the presenter
        // instance, not to a single call.
        private val requestIndex = AtomicInteger(1)
        private var sentCount = AtomicInteger(0)

        override fun issueMoneyCoupons(faceValue: Int, plateNumber: String, count: Int, memos: SparseSerializableArray<String>?) {
            // The caller supplies the face value; type and extend type are fixed to MONEY and
            // CUSTOMIZED.
            val params = CouponIssueParams().exType(ExtendType.CUSTOMIZED).type(CouponType.MONEY).faceValue(faceValue)
            prepareIssue(params, plateNumber, count, memos)
        }

        override fun issueCoupons(coupon: Coupon, plateNumber: String, count: Int, array: SparseArray<String>?) {
            // type and extendType are asserted non-null, so a coupon without them throws here.
            val params = CouponIssueParams().couponId(coupon.couponId).type(coupon.type!!).exType(coupon.extendType!!)
            prepareIssue(params, plateNumber, count, array)
        }

        private fun prepareIssue(params: CouponIssueParams, plateNumber: String, count: Int, array: SparseArray<String>?) {
            // Ceiling of count / REQUEST_COUNT; with REQUEST_COUNT 1 the remainder is always 0, so
            // 5 coupons mean 5 requests.
            val r = count % REQUEST_COUNT
            val requestCount = if (r == 0) {
                count / REQUEST_COUNT
            } else {
                count / REQUEST_COUNT + 1
            }
            params.plateNumber(plateNumber)
            // SparseArray get works by key, so memo1 to memo3 take keys 0, 1 and 2, each null when
            // that key is absent.
            if (array != null && array.size()>0) {
                params.memo1(array[0])
                        .memo2(array[1])
                        .memo3(array[2])
            }
            issueRequest(params, requestCount, count)
        }

        // Issues one batch, then chains the next request until all batches are sent
        private fun issueRequest(params: CouponIssueParams, requestCount: Int, total: Int){
            val cur = let {
               // A full batch while requestIndex * REQUEST_COUNT fits within total, otherwise the
               // remainder; params is reused, so issueNumber is overwritten for each batch.
               val number =  if (requestIndex.get() * REQUEST_COUNT <= total) {
                    REQUEST_COUNT
                } else {
                    total % REQUEST_COUNT
                }
                params.issueNumber(number)
                number
            }

            addSubscription(ServiceCreator.createService(com.dortatec.sdk.coupon.coupon.CouponApi::class.java)

                    .issueCoupon(params)
                    .compose(applySchedulers())
                    .subscribe(object :HttpSubscriber<DataResponse2<LimitObject>>(view,false){
                        override fun onSuccess(response: DataResponse2<LimitObject>) {
                            // cur is this batch's own size, captured when the request was built.
                            sentCount.set(cur+sentCount.get())
                            view.updateProgress(sentCount.get(),total)
                            // The next batch is sent only after this one succeeds, and only the
                            // last batch's response reaches showLimit.
                            if (requestIndex.get() < requestCount) {
                                requestIndex.incrementAndGet()
                                issueRequest(params, requestCount, total)
                            } else if (requestIndex.get() == requestCount) {
                                view.showLimit(response.data)
                            }
                        }


                        override fun handleFailure(data: DataResponse2<LimitObject>?) {
                            super.handleFailure(data)
                            // Reports how many coupons remain unsent, and the chain stops here;
                            // for example, total 5 with three successes gives 2.
                            view.showFailure(total - sentCount.get())
                        }

                        override fun onError(e: Throwable?) {
                            super.onError(e)
                            view.showFailure(total - sentCount.get())
                        }
                    }))
        }

        companion object {
            // number of coupons issued per request
            private const val REQUEST_COUNT = 1
        }

    }
}
