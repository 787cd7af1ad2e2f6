/*
 * Loads the QR coupon overage records for one send mode and returns unused coupon credit. sendMode
 * requests overages, picks the record list for the mode, parses it into OverageObject items and
 * hands them to the view, or reports a load error. returnOverage shows loading, sends a return
 * request and refreshes the view on success. Each request is added through addSubscription so that
 * unsubscribeAll can drop it.
 */
package com.dortatec.business.accounts.qrcode

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.dortatec.business.base.Presenter
import com.dortatec.business.base.Presenter.BasePresenter
import com.dortatec.business.supports.HttpSubscriber
import com.dortatec.sdk.coupon.JSONParams
import com.dortatec.sdk.coupon.coupon.CouponApi
import com.dortatec.sdk.coupon.coupon.CouponType
import com.dortatec.sdk.coupon.coupon.OverageObject
import com.dortatec.sdk.coupon.coupon.params.QRCodeReturnObjectParams
import com.dortatec.sdk.coupon.supplier.ServiceCreator
import com.dortatec.sdk.http.JsonHelper
import com.dortatec.sdk.http.ext.BaseResponse
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

interface QRCodePresenter : Presenter<QRCodeCouponView> {

    fun sendMode(mode: QRSendMode)

    fun returnOverage(verification: String?)

    class QRCodePresenterImpl(mView: QRCodeCouponView) : BasePresenter<QRCodeCouponView>(mView), QRCodePresenter {

        // Builds one OverageObject per JSON entry. Numeric fields are read with getIntValue and
        // the two string fields with JsonHelper.getStringOrEmpty.
        private fun parseOverages(array: JSONArray): List<OverageObject> {
            val result = ArrayList<OverageObject>()
            val itemCount = array.size
            // For an empty array the range is 0..-1, so no record is parsed and an empty list is
            // returned.
            for (index in 0..itemCount - 1) {
                val recordJson = array.getJSONObject(index)
                // Null entries are skipped, so the result can be shorter than the array.
                if (recordJson != null) {
                    val record = OverageObject(
                            JsonHelper.getStringOrEmpty(recordJson, "verification"),
                            recordJson.getIntValue("item_id"),
                            recordJson.getIntValue("ex_type"),
                            CouponType.fromType(recordJson.getIntValue("type")),
                            recordJson.getIntValue("face_value"),
                            recordJson.getIntValue("valid_period"),
                            recordJson.getIntValue("insert_time"),
                            recordJson.getIntValue("end_time"),
                            recordJson.getIntValue("tn"),
                            recordJson.getIntValue("residue"),
                            recordJson.getIntValue("now_time"),
                            recordJson.getIntValue("scan_valid_period"),
                            recordJson.getIntValue("qr_type"),
                            JsonHelper.getStringOrEmpty(recordJson, "record_id")
                    )
                    result.add(record)
                }
            }
            return result
        }

        // Records come back keyed by mode. QUICK reads records.convenient, and SAFE reads
        // records.safe.
        private fun filterRecords(mode: QRSendMode, json: JSONObject): List<OverageObject> {
            val resultJson = JsonHelper.getJsonObjectOrEmpty(json, "records")
            val key = if (mode == QRSendMode.QUICK) "convenient" else "safe"
            return parseOverages(JsonHelper.getJsonArrayOrEmpty(resultJson, key))
        }

        override fun sendMode(mode: QRSendMode) {
            val params = JSONParams()
            params.put("option", "1")
            addSubscription(ServiceCreator
                    .createService(CouponApi::class.java)
                    .getQrcodeOverage(params)
                    .compose(applySchedulers())
                    .subscribe(object : HttpSubscriber<BaseResponse>(view) {
                        override fun onSuccess(response: BaseResponse) {
                            val overages = filterRecords(mode, response.dataJSON)
                            // The list size is passed as the count, so three parsed records give a
                            // count of 3.
                            view.onDataLoaded(overages, overages.size, 0, 0, true)
                        }

                        override fun handleFailure(response: BaseResponse) {
                            super.handleFailure(response)
                            // A failed response sends an empty message to the view after the base
                            // handling.
                            view.onLoadError("", true)
                        }

                        override fun onError(e: Throwable) {
                            super.onError(e)
                            // A throwable with a null message is reported as an empty string.
                            view.onLoadError(e.message ?: "", true)
                        }
                    })
            )
        }

        override fun returnOverage(verification: String?) {
            view.showLoading("")
            val reqParams = QRCodeReturnObjectParams()
            // With a null verification the request is sent without setting a verification.
            if (verification != null) {
                reqParams.verification(verification)
            }
            addSubscription(ServiceCreator.createService(CouponApi::class.java)
                    .giveBackQrcode(reqParams)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : HttpSubscriber<BaseResponse>(view) {
                        override fun onSuccess(response: BaseResponse) {
                            // dismissLoading is called only from this success callback.
                            view.dismissLoading()
                            view.onRefresh2()
                        }
                    }))
        }
    }
}
