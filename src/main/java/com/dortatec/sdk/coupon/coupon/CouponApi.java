/*
 * Declares the coupon service endpoints as a Retrofit interface. Each method POSTs to a path
 * resolved against the Retrofit base URL and sends its params object, if any, as the request body
 * through the configured converter. The parsed reply is emitted on an RxJava 1 Observable, and the
 * request runs when that Observable is subscribed. Replies take three shapes: BaseResponse for
 * status-only calls, DataResponse2 wrapping one object, and ListResponse wrapping a list. Methods
 * with no Body parameter send an empty POST.
 */
package com.dortatec.sdk.coupon.coupon;

import com.dortatec.sdk.coupon.JSONParams;
import com.dortatec.sdk.coupon.PaginationParams;
import com.dortatec.sdk.coupon.commodity.IDParams;
import com.dortatec.sdk.coupon.coupon.balance.BalanceObject;
import com.dortatec.sdk.coupon.coupon.items.CouponItemsObject;
import com.dortatec.sdk.coupon.coupon.params.CouponAddParams;
import com.dortatec.sdk.coupon.coupon.params.CouponDetailParams;
import com.dortatec.sdk.coupon.coupon.params.CouponIssueParams;
import com.dortatec.sdk.coupon.coupon.params.CouponItemGiveParams;
import com.dortatec.sdk.coupon.coupon.params.CouponItemRecordParams;
import com.dortatec.sdk.coupon.coupon.params.CouponRecordParams;
import com.dortatec.sdk.coupon.coupon.params.QRCodeReturnObjectParams;
import com.dortatec.sdk.coupon.coupon.quick.CreateReportObject;
import com.dortatec.sdk.coupon.coupon.quick.TimeRange;
import com.dortatec.sdk.coupon.coupon.statistics.Chart;
import com.dortatec.sdk.coupon.coupon.statistics.ChartParams;
import com.dortatec.sdk.coupon.coupon.statistics.CouponDetailObject;
import com.dortatec.sdk.coupon.coupon.statistics.HotelRecordDetailObject;
import com.dortatec.sdk.coupon.coupon.statistics.HotelStatics;
import com.dortatec.sdk.coupon.coupon.statistics.SendMan;
import com.dortatec.sdk.coupon.coupon.statistics.StaticsObject;
import com.dortatec.sdk.coupon.coupon.statistics.StatisticsLimitDetailObject;
import com.dortatec.sdk.coupon.coupon.statistics.StatisticsObject;
import com.dortatec.sdk.coupon.coupon.statistics.recharge.RechargeRecord;
import com.dortatec.sdk.coupon.feature.parser.SendCouponRecordItem;
import com.dortatec.sdk.http.ext.BaseResponse;
import com.dortatec.sdk.http.ext.DataResponse2;
import com.dortatec.sdk.http.ext.ListResponse;

import kotlin.Metadata;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

/**
 * 优惠劵服务
 */
@Metadata
public interface CouponApi {

    /**
     * 优惠券充值余额
     */
    @POST("couponBalance")
    Observable<DataResponse2<BalanceObject>> getCouponBalance();

    /**
     * Fetches one coupon record's detail; the body carries the record id set through
     * CouponDetailParams.id.
     */
    @POST("couponRecordDetail")
    Observable<DataResponse2<CouponDetailObject>> getCouponRecordDetail(@Body CouponDetailParams params);

    /**
     * Issues coupons using CouponIssueParams; the reply data is parsed as a LimitObject.
     */
    @POST("couponIssue")
    Observable<DataResponse2<LimitObject>> issueCoupon(@Body CouponIssueParams params);

    /**
     * 获取优惠券充值列表
     */
    @POST("couponRechargeRecords")
    Observable<ListResponse<RechargeRecord>> getCouponRechargeRecords(@Body PaginationParams params);

    /**
     * Adds a coupon item; only the status fields of BaseResponse come back.
     */
    @POST("couponItemAdd")
    Observable<BaseResponse> addCouponItem(@Body CouponAddParams params);

    /**
     * 删除优惠券
     */
    @POST("couponItemDel")
    Observable<BaseResponse> deleteCouponItem(@Body IDParams params);

    /**
     * 优惠券业务 下发优惠券
     */
    @POST("couponItemGive")
    Observable<BaseResponse> giveCouponItem(@Body CouponItemGiveParams params);

    /**
     * 获取优惠券管理列表
     */
    @POST("couponRecords")
    Observable<ListResponse<CouponObject>> getCouponRecords(@Body CouponRecordParams params);

    /**
     * Returns the coupon items of a record, filtered by CouponItemRecordParams, as one
     * CouponItemsObject.
     */
    @POST("couponItemRecords")
    Observable<DataResponse2<CouponItemsObject>> getCouponItemRecords(@Body CouponItemRecordParams params);

    /**
     * 退还二维码
     */
    @POST("qrcodeGiveBack")
    Observable<BaseResponse> giveBackQrcode(@Body QRCodeReturnObjectParams params);

    /**
     * 优惠券统计 领取情况
     */
    @POST("issueStat")
    Observable<DataResponse2<StaticsObject>> getIssueStat(@Body ChartParams params);

    /**
     * Issue statistics for QR-pay coupons, parsed as Chart; the body is a plain JSONParams the
     * caller fills.
     */
    @POST("qrpayCouponIssueStat")
    Observable<DataResponse2<Chart>> getQrpayCouponIssueStat(@Body JSONParams params);

    /**
     * Overall coupon statistics, requested with no body.
     */
    @POST("couponStat")
    Observable<DataResponse2<StatisticsObject>> getCouponStat();

    /**
     * 获取二维码条数
     */
    @POST("qrcodeOverage")
    Observable<BaseResponse> getQrcodeOverage(@Body JSONParams params);

    /**
     * Hotel-side detail for a coupon record, keyed by the same CouponDetailParams type as
     * getCouponRecordDetail.
     */
    @POST("hotelCouponDetail")
    Observable<DataResponse2<HotelRecordDetailObject>> getHotelCouponDetail(@Body CouponDetailParams params);

    /**
     * Checks the issue-count balance with the same CouponIssueParams type that issueCoupon takes,
     * so one params object can be sent to both.
     */
    @POST("issueNumsBalanceCheck")
    Observable<BaseResponse> checkIssueNumsBalance(@Body CouponIssueParams params);

    /**
     * Allocation detail of coupon items; shares request and reply types with getCouponItemRecords
     * but posts to a different path.
     */
    @POST("couponItemAllocationDetail")
    Observable<DataResponse2<CouponItemsObject>> getCouponItemAllocationDetail(@Body CouponItemRecordParams params);

    /**
     * Pages of QR-pay coupon issue records, each list item parsed as SendCouponRecordItem.
     */
    @POST("qrpayCouponIssueRecords")
    Observable<ListResponse<SendCouponRecordItem>> getQrpayCouponIssueRecords(@Body CouponRecordParams params);

    /**
     * Hotel issue statistics for the period described in ChartParams.
     */
    @POST("hotelIssueStat")
    Observable<DataResponse2<HotelStatics>> getHotelIssueStat(@Body ChartParams params);

    /**
     * 优惠券限制查询
     */
    @POST("issueLimitDetail")
    Observable<ListResponse<StatisticsLimitDetailObject>> getIssueLimitDetail();

    /**
     * 获得一个可用的二维码id
     */
    @POST("couponQrcodeGetOne")
    Observable<BaseResponse> getCouponQrcodeOne(@Body JSONParams params);

    /**
     * Posts to the same couponRecordDetail path with the same body and reply types as
     * getCouponRecordDetail.
     */
    @POST("couponRecordDetail")
    Observable<DataResponse2<CouponDetailObject>> queryCouponRecordDetail(@Body CouponDetailParams params);

    /**
     * Status-only query of the convenient result, sent with an empty body.
     */
    @POST("convenientResult")
    Observable<BaseResponse> getConvenientResult();

    /**
     * Status-only auto-issue check, sent with an empty body.
     */
    @POST("autoIssueCheck")
    Observable<BaseResponse> checkAutoIssue();

    /**
     * Parsed form of autoIssueStat; getAutoIssueResponse posts to the same path but returns the
     * raw HTTP response and body instead.
     */
    @POST("autoIssueStat")
    Observable<DataResponse2<CreateReportObject>> getAutoIssueStat(@Body JSONParams params);

    /**
     * 以原始响应获取 autoIssueStat 的结果
     */
    @POST("autoIssueStat")
    Observable<Response<ResponseBody>> getAutoIssueResponse(@Body JSONParams params);

    /**
     * 获取查询时间段
     */
    @POST("autoIssue")
    Observable<DataResponse2<TimeRange>> autoIssue(@Body JSONParams params);

    /**
     * Lists employees as SendMan items for the data-permission query described by the given
     * params.
     */
    @POST("dataPermissionEmployee")
    Observable<ListResponse<SendMan>> getDataPermissionEmployee(@Body JSONParams params);

    /**
     * Sends a password check; the outcome is read from the BaseResponse status.
     */
    @POST("password_verification")
    Observable<BaseResponse> verifyPassword(@Body JSONParams params);
}
