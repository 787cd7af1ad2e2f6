/*
 * Declares the Retrofit POST endpoints for advanced features: listing them, fetching one detail,
 * adding one, and setting, listing and deleting QR-code charge entries. Each call returns an
 * RxJava Observable. Calls that return data wrap it in DataResponse2, and the rest return
 * BaseResponse. The fields that setQrPayCoupon sends through QrPayCouponSetParams (price, type,
 * face_value) are the same ones that FeatureSetConfigParser later reads back from
 * qrpayCouponRecords.
 */
package com.dortatec.sdk.coupon.feature.parser;

import com.dortatec.sdk.coupon.JSONParams;
import com.dortatec.sdk.coupon.feature.params.QrPayCouponSetParams;
import com.dortatec.sdk.http.ext.BaseResponse;
import com.dortatec.sdk.http.ext.DataResponse2;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface FeatureApi {
    /**
     * 获取功能项
     */
    @POST("advancedFeature")
    Observable<DataResponse2<FeatureItemsObject>> fetchAdvancedFeatures(@Body JSONParams params);

    @POST("featureDetail")
    Observable<DataResponse2<FeatureDetailObject>> fetchFeatureDetail(@Body JSONParams params);

    /**
     * Like setQrPayCoupon and deleteQrPayCoupon, this call yields a BaseResponse with no typed
     * data payload.
     */
    @POST("addFeature")
    Observable<BaseResponse> addFeature(@Body JSONParams params);

    /**
     * 配置二维码收费
     */
    @POST("qrpayCouponSet")
    Observable<BaseResponse> setQrPayCoupon(@Body QrPayCouponSetParams params);

    /**
     * 配置二维码收费获取
     */
    @POST("qrpayCouponRecords")
    Observable<DataResponse2<FeatureSetConfigObject>> fetchQrPayCouponRecords(@Body JSONParams params);


    /**
     * 删除配置二维码收费
     */
    @POST("qrpayCouponDel")
    Observable<BaseResponse> deleteQrPayCoupon(@Body JSONParams params);

}
