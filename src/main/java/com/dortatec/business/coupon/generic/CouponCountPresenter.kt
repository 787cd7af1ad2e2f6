/*
 * Extends the plate-coupon presenter with a query for vehicles matching a plate keyword. The
 * implementation creates the PlateApi service, sends the keyword and a count, and hands the
 * returned list to the view's showGuessPlates.
 */
package com.dortatec.business.coupon.generic

import com.dortatec.business.supports.HttpSubscriber
import com.dortatec.sdk.coupon.plate.PlateApi
import com.dortatec.sdk.coupon.plate.PlateObject
import com.dortatec.sdk.coupon.plate.PlateParams
import com.dortatec.sdk.coupon.supplier.ServiceCreator
import com.dortatec.sdk.http.ext.ListResponse

interface CouponCountPresenter<V : PlateInputView> : PlateCouponPresenter<V> {

    /**
     * key is sent as the plate parameter through vpl(), and times is added as the "num" parameter.
     */
    fun queryPlateCount(key: String, times: Int)

    /**
     *## 按车牌关键字查询车辆的Presenter实现
     */
    class CouponCountPresenterImpl<V : PlateInputView>(mView: V)
        : PlateCouponPresenter.PlateCouponPresenterImpl<V>(mView), CouponCountPresenter<V> {

        override fun queryPlateCount(key: String, times: Int) {
            val creator = ServiceCreator.createService(PlateApi::class.java)
            val params = PlateParams()
                    .vpl(key)
            params.put("num", times)
            // applySchedulers and view come from PlateCouponPresenterImpl. Only success is handled
            // here, and a successful response's list goes straight to showGuessPlates.
            creator.parkInside(params).compose(applySchedulers())
                    .subscribe(object : HttpSubscriber<ListResponse<PlateObject>>(view, false) {
                        override fun onSuccess(response: ListResponse<PlateObject>) {
                            with(view as PlateInputView) {
                                showGuessPlates(response.list)
                            }
                        }
                    })
        }
    }
}
