package com.dortatec.sdk.coupon.user.meeting;

import com.dortatec.sdk.coupon.PaginationParams;
import com.dortatec.sdk.coupon.coupon.CouponObject;
import com.dortatec.sdk.coupon.coupon.params.CouponRecordParams;
import com.dortatec.sdk.coupon.user.meeting.param.MeetingDetailParam;
import com.dortatec.sdk.coupon.user.meeting.param.MeetingObjectParams;
import com.dortatec.sdk.http.ext.BaseResponse;
import com.dortatec.sdk.http.ext.DataResponse2;
import com.dortatec.sdk.http.ext.ListResponse;

import kotlin.Metadata;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

/**
 * 商圈活动Api
 *
 */
@Metadata
public interface MeetingApi {

    /**
     * 活动列表
     */
    @POST("activityRecords")
    Observable<ListResponse<MeetingSummary>> records(@Body PaginationParams params);

    /**
     * 活动关联优惠券列表
     */
    @POST("activityCouponRecords")
    Observable<ListResponse<CouponObject>> couponRecords(@Body CouponRecordParams params);

    /**
     * 活动详情
     */
    @POST("activityDetail")
    Observable<DataResponse2<MeetingDetailObject>> detail(@Body MeetingDetailParam params);

    /**
     * 活动添加
     */
    @POST("activityAdd")
    Observable<BaseResponse> add(@Body MeetingObjectParams params);

    /**
     * 活动编辑
     */
    @POST("activityEdit")
    Observable<BaseResponse> edit(@Body MeetingObjectParams params);

    /**
     * 活动删除
     */
    @POST("activityDel")
    Observable<BaseResponse> delete(@Body MeetingDetailParam params);

}
