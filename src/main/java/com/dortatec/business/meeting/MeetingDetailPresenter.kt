/*
 * Loads one meeting's details from the MeetingApi service and hands them to a MeetingDetailView.
 * The presenter shows the view's loading indicator, runs the request on an io thread and delivers
 * the result on the Android main thread. On success it dismisses the indicator before showing the
 * response data. The subscription is registered through the base presenter's addSubscription.
 */
package com.dortatec.business.meeting

import com.dortatec.business.base.Presenter
import com.dortatec.business.base.Presenter.BasePresenter
import com.dortatec.business.supports.HttpSubscriber
import com.dortatec.sdk.coupon.supplier.ServiceCreator
import com.dortatec.sdk.coupon.user.meeting.MeetingApi
import com.dortatec.sdk.coupon.user.meeting.MeetingDetailObject
import com.dortatec.sdk.coupon.user.meeting.param.MeetingDetailParam
import com.dortatec.sdk.http.ext.DataResponse2
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

interface MeetingDetailPresenter : Presenter<MeetingDetailView> {

    class MeetingDetailPresenterImpl(view: MeetingDetailView) : BasePresenter<MeetingDetailView>(view), MeetingDetailPresenter {
        fun loadMeetingDetail(id: Long) {
            // An id of -1 means there is no meeting to load, so no request is sent and no loading
            // indicator is shown.
            if (id == -1L) {
                return
            }
            val param = MeetingDetailParam()
            param.id(id)
            view.showLoading(null)
            addSubscription(ServiceCreator.createService(MeetingApi::class.java)
                    .detail(param).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                    .subscribe(object : HttpSubscriber<DataResponse2<MeetingDetailObject>>(view) {
                        override fun onSuccess(response: DataResponse2<MeetingDetailObject>) {
                            view.dismissLoading()
                            view.showMeetingDetail(response.data)
                        }
                    }))
        }
    }
}
