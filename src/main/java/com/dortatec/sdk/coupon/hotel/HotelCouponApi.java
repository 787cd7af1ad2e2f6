/*
 * Retrofit interface for hotel coupons: one POST with no request body fetches the default issuable
 * coupons, and another sends RecordParams to editIssue and gets a bare BaseResponse.
 */
package com.dortatec.sdk.coupon.hotel;

import com.dortatec.sdk.coupon.hotel.params.RecordParams;
import com.dortatec.sdk.http.ext.BaseResponse;
import com.dortatec.sdk.http.ext.DataResponse2;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface HotelCouponApi {
    /**
     * 默认可发行的酒店优惠券
     */
    @POST("defaultHotelCoupon")
    Observable<DataResponse2<HotelCouponObject>> fetchDefaultHotelCoupon();

    @POST("editIssue")
    Observable<BaseResponse> editIssue(@Body RecordParams params);
}
