package com.dortatec.sdk.coupon.plate;

import com.dortatec.sdk.http.ext.DataResponse2;
import com.dortatec.sdk.http.ext.ListResponse;

import kotlin.Metadata;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

/**
 * Description: 车辆停车-Api
 *
 */
@Metadata
public interface PlateApi {

    /**
     * 正在停车
     *
     * @param params 请求参数
     * @return ListResponse
     */
    @POST("parkinside")
    Observable<ListResponse<PlateObject>> parkInside(@Body PlateParams params);

    /**
     * 停车费用
     *
     * @param params 请求参数
     * @return DataResponse2
     */
    @POST("chargeGet")
    Observable<DataResponse2<PlateCharge>> chargeGet(@Body PlateParams params);
}
