/*
 * Declares Retrofit endpoints for the home coupon screen, each a POST whose request body is a
 * Params object. The returned Observables are cold, so no request is sent until something
 * subscribes.
 */
package com.dortatec.business.sixnew.service;

import com.dortatec.business.sixnew.entity.CouponItem;
import com.dortatec.business.sixnew.entity.CouponSelfStatus;
import com.dortatec.business.sixnew.entity.HomeCouponSort;
import com.dortatec.httplibrary.Params;
import com.dortatec.httplibrary.response.ApiResponse;
import com.dortatec.httplibrary.response.DataResponse;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public abstract interface ServiceHome
{
  @POST("v6/couponItem")
  public abstract Observable<DataResponse<CouponItem>> couponItem(@Body Params params);
  
  @POST("v6/customCouponItem")
  public abstract Observable<DataResponse<CouponSelfStatus>> customCouponItem(@Body Params params);
  
  /**
   * Returns only the plain ApiResponse, with no typed data payload, unlike the other three
   * endpoints.
   */
  @POST("v6/editIndexConfig")
  public abstract Observable<ApiResponse> editIndexConfig(@Body Params params);
  
  @POST("v6/getIndexConfig")
  public abstract Observable<DataResponse<HomeCouponSort>> getIndexConfig(@Body Params params);
}
