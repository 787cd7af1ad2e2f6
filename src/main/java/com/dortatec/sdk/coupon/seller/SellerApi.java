/*
 * Retrofit interface for merchant calls, where each method POSTs its parameter object as the
 * request body to a relative path, and the request runs when the returned Observable is
 * subscribed.
 */
package com.dortatec.sdk.coupon.seller;

import com.dortatec.sdk.coupon.PaginationParams;
import com.dortatec.sdk.coupon.commodity.IDParams;
import com.dortatec.sdk.http.ext.BaseResponse;
import com.dortatec.sdk.http.ext.DataResponse2;
import com.dortatec.sdk.http.ext.ListResponse;

import kotlin.Metadata;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

/**
 * List and detail calls return typed data wrappers, while add and edit return only a BaseResponse
 * status.
 */
@Metadata
public interface SellerApi {

    /**
     * 请求商户列表
     */
    @POST("sellerRecords")
    Observable<ListResponse<SellerObject>> records(@Body PaginationParams params);

    /**
     * 商户详情
     */
    @POST("sellerDetail")
    Observable<DataResponse2<SellerDetailObject>> detail(@Body IDParams params);

    /**
     * 添加商户
     */
    @POST("sellerAdd")
    Observable<BaseResponse> add(@Body SellerAddParams params);

    /**
     * 编辑商户
     */
    @POST("sellerEdit")
    Observable<BaseResponse> edit(@Body SellerEditParams params);

}
