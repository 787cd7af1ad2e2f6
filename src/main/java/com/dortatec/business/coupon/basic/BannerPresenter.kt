/*
 * Fetches the advertisement banner list and hands it to a CouponView. The request runs on the
 * RxJava io scheduler and its result is delivered on the Android main thread. There the list is
 * copied into a mutable list and passed to showBanners, and the subscription is registered through
 * addSubscription.
 */
package com.dortatec.business.coupon.basic

import com.dortatec.business.base.Presenter
import com.dortatec.business.base.Presenter.BasePresenter
import com.dortatec.business.supports.HttpSubscriber
import com.dortatec.sdk.coupon.supplier.ServiceCreator
import com.dortatec.sdk.coupon.user.UserApi
import com.dortatec.sdk.coupon.user.login.BannerInfo
import com.dortatec.sdk.http.ext.ListResponse
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

interface BannerPresenter : Presenter<CouponView> {

    fun loadBanners()

    class BannerPresenterImpl(mView: CouponView) : BasePresenter<CouponView>(mView), BannerPresenter {
        override fun loadBanners() {
            addSubscription(ServiceCreator.createService(UserApi::class.java)
                    .advertisement()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : HttpSubscriber<ListResponse<BannerInfo>>(view) {
                        override fun onSuccess(response: ListResponse<BannerInfo>) {
                            // This runs on the main thread because of observeOn, so the view can
                            // touch its widgets directly.
                            view.showBanners(response.list.toMutableList())
                        }
                    }))
        }
    }
}
