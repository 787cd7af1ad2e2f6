package com.dortatec.sdk.coupon.hotel;

import com.dortatec.sdk.coupon.JSONParams;
import com.dortatec.sdk.coupon.hotel.params.HotelCouponIssueParams;
import com.dortatec.sdk.http.ext.BaseResponse;
import com.dortatec.sdk.http.ext.DataResponse2;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

/**
 * 房券使用情况说明
 */
public interface RoomCouponApi {

  /**
   * 发行房间一维码
   */
  @POST("hotelIssue")
  Observable<BaseResponse> issueHotelCoupon(@Body HotelCouponIssueParams params);

  /**
   * 房券库存
   */
  @POST("roomsCoupon")
  Observable<DataResponse2<RoomVPLCouponObject>> fetchRoomsCoupon(@Body JSONParams params);
}
