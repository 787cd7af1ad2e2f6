/*
 * Fetches province records and one city's malls from the user API and passes them to a
 * LocationView. Each load shows a loading indicator, runs the request on an IO thread and delivers
 * the result on the main thread. On success it dismisses the indicator and then hands over the
 * result's list. Each subscription is passed to addSubscription.
 */
package com.dortatec.business.accounts.password

import com.dortatec.business.base.Presenter
import com.dortatec.business.supports.HttpSubscriber
import com.dortatec.sdk.coupon.JSONParams
import com.dortatec.sdk.coupon.supplier.ServiceCreator
import com.dortatec.sdk.coupon.user.UserApi
import com.dortatec.sdk.coupon.user.login.Mall
import com.dortatec.sdk.coupon.user.login.Province
import com.dortatec.sdk.http.ext.ListResponse
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

interface LocationPresenter : Presenter<LocationView> {

    fun loadProvinces()

    fun loadCities(cityId: Int)

    class LocationPresenterImpl(private val view: LocationView) : Presenter.BasePresenter<LocationView>(view),
        LocationPresenter {

        override fun loadProvinces() {
            view.showLoading("")
            addSubscription(ServiceCreator.createService(UserApi::class.java).locationRecords()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpSubscriber<ListResponse<Province>>(view) {
                    override fun onSuccess(result: ListResponse<Province>) {
                        view.dismissLoading()
                        view.setProvinces(result.list)
                    }
                }))
        }

        // Despite its name, this requests the malls of a single city, sending cityId as city_id,
        // and forwards the returned Mall list to showParkingNumbers rather than to a cities
        // setter.
        override fun loadCities(cityId: Int) {
            view.showLoading("")
            addSubscription(ServiceCreator.createService(UserApi::class.java).cityParks(JSONParams("city_id", cityId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpSubscriber<ListResponse<Mall>>(view) {
                    override fun onSuccess(result: ListResponse<Mall>) {
                        view.dismissLoading()
                        view.showParkingNumbers(result.list)
                    }
                }))
        }
    }
}
