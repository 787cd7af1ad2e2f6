package com.dortatec.sdk.coupon.order;

import com.dortatec.sdk.http.ext.DataResponse2;
import com.dortatec.sdk.http.ext.ListResponse;

import kotlin.Metadata;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

/**
 * Description: 买单消息
 */
@Metadata
public interface OrderApi {

    /**
     * 可售优惠券列表
     *
     * @return ListResponse
     */
    @POST("online_sale/could_sell_list")
    Observable<ListResponse<OnSaleCouponObject>> couldSellList();

    /**
     * 支付配置<br>
     * 预订车位 是否有预订权限
     *
     * @return DataResponse2
     */
    @POST("online_sale/payConfig")
    Observable<DataResponse2<PayConfigObject>> payConfig();

    /**
     * 买单消费记录列表
     *
     * @param params 请求参数
     * @return ListResponse
     */
    @POST("online_sale/order_records")
    Observable<ListResponse<OrderObject>> orderRecords(@Body OrderListParams params);

    /**
     * 创建在线账单
     *
     * @param params 请求参数
     * @return DataResponse2
     */
    @POST("online_sale/order_pay")
    Observable<DataResponse2<PayBillObject>> pay(@Body OrderPayParams params);

}
