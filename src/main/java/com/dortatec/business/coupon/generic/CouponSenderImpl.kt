/*
 * Issues and adds coupons through the coupon service for a send-complete view, registering each
 * request as a subscription on the presenter. Sends to a plate first go through confirmThenRun,
 * which shows a confirmation dialog and builds and sends the request only when the user confirms;
 * the QR-code path skips the dialog. issueCoupon builds the request for an existing coupon, while
 * the period and customized paths build their CouponIssueParams inline. A successful response
 * passes the returned LimitObject to view.showSendComplete, except on the customized face-value
 * retry path, which first chains into sendFaceValueCoupon.
 */
package com.dortatec.business.coupon.generic

import android.app.AlertDialog
import android.content.DialogInterface
import android.text.TextUtils
import android.util.SparseArray
import com.dortatec.business.R
import com.dortatec.business.app.PrefKeys
import com.dortatec.business.base.Presenter.BasePresenter
import com.dortatec.business.coupon.Coupon
import com.dortatec.business.supports.HttpSubscriber
import com.dortatec.business.supports.UserPreferences
import com.dortatec.business.supports.getString2
import com.dortatec.sdk.coupon.coupon.CouponApi
import com.dortatec.sdk.coupon.coupon.CouponType
import com.dortatec.sdk.coupon.coupon.ExtendType
import com.dortatec.sdk.coupon.coupon.LimitObject
import com.dortatec.sdk.coupon.coupon.params.CouponAddParams
import com.dortatec.sdk.coupon.coupon.params.CouponIssueParams
import com.dortatec.sdk.coupon.supplier.ServiceCreator
import com.dortatec.sdk.http.ext.BaseResponse
import com.dortatec.sdk.http.ext.DataResponse2

class CouponSenderImpl(view: ShowSendCompleteListener) : BasePresenter<ShowSendCompleteListener>(view), CouponSender {

    companion object {}

    /**
     * Add Money Coupon item
     */
    override fun sendFaceValueCoupon(faceValue: Int, limitObject: LimitObject) {
        // The request carries only the MONEY type and the face value; limitObject is never sent
        // and is only handed back to the view when the call succeeds.
        val params = CouponAddParams()
        params
                .type(CouponType.MONEY)
                .faceValue(faceValue)

        addSubscription(ServiceCreator.createService(CouponApi::class.java)
                .addCouponItem(params)
                .compose(applySchedulers())
                .subscribe(object : HttpSubscriber<BaseResponse>(view) {
                    override fun onSuccess(response: BaseResponse) {
                        view.showSendComplete(limitObject);
                    }

                    override fun handleFailure(response: BaseResponse) {
                        // Response code 13001 is handled like a success and still reports
                        // completion with the given limit; any other failure code goes to the base
                        // subscriber's handling.
                        if (response.code == 13001) {
                            view.showSendComplete(limitObject);
                        } else {
                            super.handleFailure(response)
                        }
                    }
                }))
    }

    override fun sendSelectedAsQRCode(coupon: Coupon, startTime: Long?, endTime: Long?) {
        view.showLoading("")
        // An empty plate and showConfirm = false make issueCoupon run the request at once. The
        // issue mode comes from preferences with a default of 0, so issueMode is sent unless -1 is
        // stored there.
        issueCoupon(coupon, "", null,
                object : HttpSubscriber<DataResponse2<LimitObject>>(view) {
                    // Uses the showSendComplete overload that also receives the coupon, so the
                    // view gets both the limit and the issued coupon.
                    override fun onSuccess(response: DataResponse2<LimitObject>) {
                        view.dismissLoading()
                        //显示完成弹窗
                        view.showSendComplete(response.data, coupon)
                    }
                },
                false, startTime, endTime, UserPreferences.getInt(PrefKeys.AppConfigStore.issueModeKey(), 0));
    }

    /**
     * 有车牌, 有确认弹窗
     */
    override fun sendPeriodCouponToPlate(coupon: Coupon, plateNumber: String, startTime: Long, endTime: Long, memos: SparseArray<String>) {
        // Nothing below runs until the user confirms; the plate is passed so the dialog message
        // can name it.
        confirmThenRun(Runnable {
            val api = ServiceCreator.createService(CouponApi::class.java)
            val params = CouponIssueParams()
            params.couponId(coupon.couponId)
            // Type and extend type are fixed to PERIOD/PREDEFINED here whatever coupon.type holds,
            // unlike issueCoupon, which copies them from the coupon.
            params.type(CouponType.PERIOD).exType(ExtendType.PREDEFINED).plateNumber(plateNumber)
            // Both times are always sent on this path, while issueCoupon sends them only when both
            // are non-null.
            params["stime"] = startTime
            params["etime"] = endTime
            // SparseArray keys 0, 1 and 2 map to memo1..memo3; a missing key yields null for that
            // memo.
            params.memo1(memos.get(0)).memo2(memos.get(1)).memo3(memos.get(2))
            view.showLoading(null)
            val subscription = api.issueCoupon(params)
                    .compose(applySchedulers())
                    .subscribe(object : HttpSubscriber<DataResponse2<LimitObject>>(view) {
                        override fun onSuccess(response: DataResponse2<LimitObject>) {
                            view.dismissLoading()
                            //显示完成弹窗
                            view.showSendComplete(response.data)
                        }
                    })
            addSubscription(subscription)
        }, plateNumber)
    }

    /**
     * 有车牌, 有确认弹窗
     */
    override fun sendCouponToPlate(coupon: Coupon, plateNumber: String, memos: SparseArray<String>) {
        // showConfirm is true, so the dialog comes first; no times are passed and issueMode stays
        // -1, so neither is added to the request.
        issueCoupon(coupon, plateNumber, memos, object : HttpSubscriber<DataResponse2<LimitObject>>(view) {
            override fun onSuccess(response: DataResponse2<LimitObject>) {
                view.showSendComplete(response.data)
            }
        }, true)
    }

    /**
     * 有车牌, 有确认弹窗
     */
    override fun sendCustomizedPeriodCoupon(plateNumber: String, startTime: Long, endTime: Long, memos: SparseArray<String>) {
        confirmThenRun(Runnable {
            val api = ServiceCreator.createService(CouponApi::class.java)
            val params = CouponIssueParams()
            // No couponId is set on this path; the coupon is defined by PERIOD/CUSTOMIZED type
            // plus the plate and the times.
            params.type(CouponType.PERIOD).exType(ExtendType.CUSTOMIZED).plateNumber(plateNumber)
            params["stime"] = startTime
            params["etime"] = endTime
            params.memo1(memos.get(0)).memo2(memos.get(1)).memo3(memos.get(2))
            view.showLoading(null)
            val subscription = api.issueCoupon(params)
                    .compose(applySchedulers())
                    .subscribe(object : HttpSubscriber<DataResponse2<LimitObject>>(view) {
                        override fun onSuccess(response: DataResponse2<LimitObject>) {
                            view.dismissLoading()
                            //显示完成弹窗
                            view.showSendComplete(response.data)
                        }
                    })
            addSubscription(subscription)
        }, plateNumber)
    }

    /**
     * Issue Customized Coupon (Amount/Money)
     * 有车牌, 有确认弹窗
     */
    override fun sendCustomizedFaceValueCoupon(retry: Boolean, faceValue: Int, plateNumber: String, memos: SparseArray<String>?) {

        confirmThenRun(Runnable {
            val api = ServiceCreator.createService(CouponApi::class.java)
            val params = CouponIssueParams()
            params.type(CouponType.MONEY).exType(ExtendType.CUSTOMIZED).faceValue(faceValue).plateNumber(plateNumber)

            // When memos is null the memo fields stay unset rather than being sent as nulls.
            memos?.let {
                params.memo1(memos?.get(0)).memo2(memos?.get(1)).memo3(memos?.get(2))
            }

            val subscription = api.issueCoupon(params)
                    .compose(applySchedulers())
                    .subscribe(object : HttpSubscriber<DataResponse2<LimitObject>>(view) {
                        override fun onSuccess(response: DataResponse2<LimitObject>) {
                            // With retry set, a second request adds a MONEY item, and the view
                            // sees completion only when that call finishes, using the limit from
                            // this response.
                            if (retry) {
                                sendFaceValueCoupon(faceValue, response.data)
                            } else {
                                view.showSendComplete(response.data)
                            }
                        }
                    })
            addSubscription(subscription)
        }, plateNumber)
    }

    /**
     * 用于发券
     * issueMode : -1(默认) 不指定
     */
    private fun issueCoupon(coupon: Coupon, plateNumber: String, memos: SparseArray<String>?,
                            handler: HttpSubscriber<DataResponse2<LimitObject>>, showConfirm: Boolean,
                            startTime: Long? = null, endTime: Long? = null, issueMode: Int = -1) {
        // The request is wrapped in a Runnable so the same code can run at once or behind the
        // confirmation dialog.
        val runnable = Runnable {
            val api = ServiceCreator.createService(CouponApi::class.java)
            val params = CouponIssueParams()

            params.couponId(coupon.couponId)

            // Type and extend type are copied only when the coupon carries them; otherwise the
            // request leaves them unset.
            if (coupon.type != null) {
                params.type(coupon.type)
            }
            if (coupon.extendType != null) {
                params.exType(coupon.extendType)
            }

            // Times are sent only as a pair; for example startTime = 1000 with endTime = null
            // sends neither.
            if (startTime != null && endTime != null) {
                params["stime"] = startTime
                params["etime"] = endTime
            }

            // Memos are skipped when null or empty, so an empty SparseArray adds no memo fields.
            if (memos != null && memos.size() > 0) {
                params.memo1(memos.get(0)).memo2(memos.get(1)).memo3(memos.get(2))
            }

            // -1 is the "not specified" value, so the issue mode field is left out in that case.
            if (issueMode != -1) {
                params.issueMode(issueMode);
            }

            // The plate is always set, even when it is empty, as on the QR-code path.
            params.plateNumber(plateNumber);

            val subscription = api.issueCoupon(params)
                    .compose(applySchedulers())
                    .subscribe(handler)
            addSubscription(subscription)
        }
        if (showConfirm) {
            confirmThenRun(runnable, plateNumber)
        } else {
            runnable.run()
        }
    }

    /**
     * 显示确认发送弹窗
     */
    private fun confirmThenRun(runnable: Runnable, plateNumber: String) {
        val msg: String
        // An empty plate gets the generic confirmation text; otherwise the plate number is
        // formatted into the message.
        if (TextUtils.isEmpty(plateNumber)) {
            msg = getString2(R.string.sure_confirm_send_coupon)
        } else {
            msg = view.context.getString(R.string.confirm_send_s_vpl_coupon, plateNumber);
        }
        AlertDialog.Builder(view.context)
                .setTitle(R.string.send_confirm)
                .setMessage(msg)
                .setPositiveButton(R.string.confirm) { di, _ ->
                    val bt = (di as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE);
                    // The confirm button is disabled before the request starts, so a further tap
                    // on it cannot start a second request.
                    bt.isEnabled = false
                    // Loading is shown before the runnable runs; the period runnables call
                    // showLoading again themselves.
                    view.showLoading(getString2(R.string.request_loading))
                    runnable.run()
                }
                .setNegativeButton(R.string.cancel) { di, _ -> di.dismiss() }
                .show()
    }
}
