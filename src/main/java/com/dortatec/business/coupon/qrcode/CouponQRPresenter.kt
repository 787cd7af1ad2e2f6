/*
 * Drives the quick-mode coupon screen by turning each view request into a CouponApi call and
 * sending the reply back into QuickModeSendCouponView. Each call builds its parameters, applies
 * applySchedulers and subscribes. Most replies go through HttpSubscriber with onSuccess and
 * handleFailure hooks, while queryCouponInfo reads the raw HTTP response itself. Error codes from
 * the balance query and from a failed issue both pass through handleStatus, so the same three view
 * prompts serve both paths. The plate lookup is kept only in its own field rather than passed to
 * addSubscription, and cancelResultSubscription stops it.
 */
package com.dortatec.business.coupon.qrcode

import android.util.Log
import com.alibaba.fastjson.JSON
import com.dortatec.business.base.Presenter
import com.dortatec.business.coupon.Coupon
import com.dortatec.business.supports.HttpSubscriber
import com.dortatec.sdk.coupon.JSONParams
import com.dortatec.sdk.coupon.coupon.CouponApi
import com.dortatec.sdk.coupon.coupon.LimitObject
import com.dortatec.sdk.coupon.coupon.params.CouponIssueParams
import com.dortatec.sdk.coupon.coupon.quick.AllowErrorObject
import com.dortatec.sdk.coupon.coupon.quick.TimeRange
import com.dortatec.sdk.coupon.supplier.ServiceCreator
import com.dortatec.sdk.http.JsonHelper
import com.dortatec.sdk.http.ext.BaseResponse
import com.dortatec.sdk.http.ext.DataResponse2
import okhttp3.ResponseBody
import retrofit2.Response
import rx.Subscriber
import rx.Subscription

interface CouponQRPresenter : Presenter<QuickModeSendCouponView> {

    fun loadSwitchState()

    fun changeSwitch(isOpen: Boolean)

    fun turnOffSwitch()

    fun loadVplPlate()

    fun queryCouponInfo(coupon: Coupon)

    fun issueCoupon(coupon: Coupon)

    fun cancelResultSubscription()

    class CouponQRPresenterImpl(mView: QuickModeSendCouponView) : Presenter.BasePresenter<QuickModeSendCouponView>(mView),
            CouponQRPresenter {

        // These two subscriptions are held in fields so they can be referenced on their own;
        // issueSubscription is also passed to addSubscription. cancelResultSubscription throws if loadVplPlate has not run
        // first.
        private lateinit var convenientResultSubscription: Subscription
        private lateinit var issueSubscription: Subscription

        override fun loadSwitchState() {
            addSubscription(ServiceCreator.create(CouponApi::class.java).checkAutoIssue()
                    .compose(applySchedulers())
                    .subscribe(object : HttpSubscriber<BaseResponse>(view) {

                        override fun onSuccess(response: BaseResponse) {
                            // Only a "switch" value of exactly 1 enables pay-after; a missing key
                            // read as 0, or any other number, shows it as off.
                            val switch = response.dataJSON.getIntValue("switch")
                            view.setPayAfterEnabled(isSwitchOn(switch))
                        }
                    })
            )
        }

        override fun changeSwitch(on: Boolean) {
            val param = JSONParams()
            param.put("switch", toSwitchValue(on))
            // The "save" flag is sent only when switching off, so turning on sends just the switch
            // value.
            if (!on) {
                param.put("save", 1)
            }
            view.showLoading(null)
            addSubscription(ServiceCreator.create(CouponApi::class.java).autoIssue(param)
                    .compose(applySchedulers())
                    .subscribe(object : HttpSubscriber<DataResponse2<TimeRange>>(view) {

                        override fun onSuccess(response: DataResponse2<TimeRange>) {
                            // Turning on hides the remarks, while turning off starts a countdown
                            // to the end of the TimeRange the server returns.
                            if (on) {
                                view.hideRemarks()
                            } else {
                                view.startCountdown(response.data.end)
                            }
                        }

                        override fun handleFailure(response: DataResponse2<TimeRange>) {
                            // On failure the no-plate control is set to the opposite of the
                            // requested state, so a failed attempt to switch on leaves it enabled.
                            view.setNoPlateEnabled(!on)
                        }

                        // super.onCompleted runs before the loading indicator is dismissed.
                        override fun onCompleted() {
                            super.onCompleted()
                            view.dismissLoading()
                        }
                    }))
        }

        override fun loadVplPlate() {
            convenientResultSubscription = ServiceCreator.create(CouponApi::class.java).getConvenientResult()
                    .compose(applySchedulers())
                    .subscribe(object : HttpSubscriber<BaseResponse>(view) {
                        override fun onSuccess(response: BaseResponse) {
                            val vpl = JsonHelper.getStringOrEmpty(response.dataJSON, "vpl")
                            view.setPlate(vpl)
                        }
                    })
        }

        override fun queryCouponInfo(coupon: Coupon) {
            val param = JSONParams()
            param.put("need_balance", 1)
            // The !! operators throw before any request is made if the coupon has no extend type
            // or type.
            param.put("ex_type", coupon.extendType!!.type)
            param.put("type", coupon.type!!.type)
            param.put("item_id", coupon.couponId)
            issueSubscription = ServiceCreator.create(CouponApi::class.java).getAutoIssueResponse(param)
                    .compose(applySchedulers())
                    .subscribe (object : Subscriber<Any?>() {
                        override fun onCompleted() {
                            view.dismissLoading()
                        }

                        override fun onError(e: Throwable) {
                            view.showToast("发生网络错误！")
                        }

                        override fun onNext(o: Any?) {
                            handleResponse(o as Response<ResponseBody>)
                        }

                        private fun handleResponse(response: Response<ResponseBody>) {
                            try {
                                // Non-successful HTTP responses and replies with no data object
                                // are ignored without telling the view.
                                if (response.isSuccessful()) {
                                    val result = response.body()
                                    val data = JSON.parseObject(result?.string(), AllowErrorObject::class.java)
                                    val dataObject = data.getData()
                                    if (dataObject != null) {
                                        // The report is shown only for status 0, but handleStatus
                                        // is still called for every status; 0 matches no branch,
                                        // so it adds nothing in that case.
                                        if (data.status == 0) {
                                            view.showReport(dataObject)
                                        }
                                        handleStatus(data.status, dataObject.balance, dataObject.total)
                                    }
                                }
                            } catch (e: Exception) {
                                Log.e("ResponseCode", "数据解析异常")
                                e.printStackTrace()
                            }

                        }
                    })
            addSubscription(issueSubscription)
        }

        // Maps a status code to one of three balance prompts and ignores any other code, for
        // example 10223 with balance 5 and total 20 calls showLimitBalance(5, 20).
        private fun handleStatus(status: Int, balance: Int, total: Int) {
            when (status) {
                10200 -> {
                    view.showBalanceNotEnough(balance, total)
                }
                10223 -> {
                    view.showLimitBalance(balance, total)
                }
                10229 -> {
                    view.showPayAfterLimit(balance, total)
                }
            }
        }

        override fun issueCoupon(coupon: Coupon) {
            val service = ServiceCreator.create(CouponApi::class.java)
            val param = CouponIssueParams()
            view.showLoading(null)
            param.couponId(coupon.couponId)
                    .type(coupon.type!!)
                    .exType(coupon.extendType!!)
            addSubscription(service.issueCoupon(param).compose(applySchedulers())
                    .subscribe(object : HttpSubscriber<DataResponse2<LimitObject>>(view) {
                        override fun onSuccess(response: DataResponse2<LimitObject>) {
                            view.showBalance(response.data.balance)
                        }

                        override fun handleFailure(response: DataResponse2<LimitObject>) {
                            // A failed issue reuses the status prompts with its response code,
                            // passing 0 for balance and total because the failure reply carries no
                            // counts.
                            handleStatus(response.code, 0, 0)
                        }

                        override fun onCompleted() {
                            view.dismissLoading()
                        }
                    }))
        }

        // Unlike changeSwitch(false), this sends only switch=0 with no "save" flag, and it closes
        // the page once the server accepts.
        override fun turnOffSwitch() {
            val params = JSONParams()
            view.showLoading(null)
            params.put("switch", 0)
            addSubscription(ServiceCreator.create(CouponApi::class.java).autoIssue(params)
                    .compose(applySchedulers())
                    .subscribe(object : HttpSubscriber<BaseResponse>(view) {
                        override fun onSuccess(response: BaseResponse) {
                            // The loading indicator is dismissed only on success here, since
                            // onCompleted is not overridden.
                            view.dismissLoading()
                            view.closePage()
                        }
                    }))
        }

        override fun cancelResultSubscription() {
            if (!convenientResultSubscription.isUnsubscribed) {
                convenientResultSubscription.unsubscribe()
            }
        }

        private fun isSwitchOn(switch: Int): Boolean {
            return switch == 1
        }

        private fun toSwitchValue(on: Boolean): Int {
            return if (on) 1 else 0
        }
    }
}
