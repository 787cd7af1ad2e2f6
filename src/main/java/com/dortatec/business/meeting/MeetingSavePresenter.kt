/*
 * Sends meeting edit and create requests to MeetingApi and routes the resulting meeting id back to
 * a MeetingEditView. Each method builds a MeetingObjectParams, shows the loading indicator and
 * subscribes with an HttpSubscriber whose onSuccess reads "id" from the response's dataJSON.
 * updateMeeting sets its threads with explicit observeOn and subscribeOn, while createMeeting uses
 * the base presenter's applySchedulers transformer.
 */
package com.dortatec.business.meeting

import com.dortatec.business.base.Presenter
import com.dortatec.business.base.Presenter.BasePresenter
import com.dortatec.business.supports.BasicCouponType
import com.dortatec.business.supports.HttpSubscriber
import com.dortatec.sdk.coupon.supplier.ServiceCreator
import com.dortatec.sdk.coupon.coupon.CouponType
import com.dortatec.sdk.coupon.user.meeting.MeetingApi
import com.dortatec.sdk.coupon.user.meeting.param.MeetingObjectParams
import com.dortatec.sdk.http.ext.BaseResponse
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

interface MeetingSavePresenter : Presenter<MeetingEditView> {
    class MeetingSavePresenterImpl(view: MeetingEditView) : BasePresenter<MeetingEditView>(view), MeetingSavePresenter {

        fun updateMeeting(id: Long, theme: String, overage: Int, memos: String
                          , address: String, limitCar: Int) {
            // Edits always send CouponType.PERIOD as the type, and they send no start time, end
            // time or face value.
            val params = MeetingObjectParams().title(theme).id(id).overage(overage).memo(memos)
                    .type(CouponType.PERIOD.type).address(address).limitCar(limitCar)
            view.showLoading(null)
            addSubscription(ServiceCreator.createService(MeetingApi::class.java).edit(params)
                    .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                    .subscribe(object : HttpSubscriber<BaseResponse>(view) {
                        override fun onSuccess(response: BaseResponse) {
                            // The id comes from the response JSON rather than the id passed in,
                            // and the view opens that meeting's detail.
                            val longValue = response.dataJSON.getLongValue("id")
                            view.openMeetingDetail(longValue)
                        }
                    }))
        }

        fun createMeeting(theme: String, startTime: Long, endTime: Long, climit: Int
                          , memos: String, address: String, couponType: BasicCouponType
                          , faceValue: Int, limitCar: Int) {
            val params = MeetingObjectParams().title(theme)
                    .validStartTime(startTime).validEndTime(endTime)
                    .climit(climit).memo(memos).type(couponType.type).address(address)
                    .limitCar(limitCar)
            // faceValue is sent only when it is positive; 0 or a negative value leaves it out of
            // the request.
            if (faceValue > 0) {
                params.faceValue(faceValue)
            }
            view.showLoading(null)
            addSubscription(ServiceCreator.createService(MeetingApi::class.java).add(params)
                    .compose(applySchedulers())
                    .subscribe(object : HttpSubscriber<BaseResponse>(view) {
                        override fun onSuccess(response: BaseResponse) {
                            val longValue = response.dataJSON.getLongValue("id")
                            // The entered address is passed along with the new id so the view can
                            // keep it as it opens the detail.
                            view.saveAddressAndOpenDetail(longValue, address)
                        }
                    }))
        }
    }
}
