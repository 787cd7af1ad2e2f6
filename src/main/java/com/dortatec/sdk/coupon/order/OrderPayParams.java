package com.dortatec.sdk.coupon.order;

import com.dortatec.sdk.coupon.JSONParams;

/**
 * Description: 在线购买买单请求参数
 *
 */
public class OrderPayParams extends JSONParams {

    /**
     * 买单编号（OrderBill）
     *
     * @param orderNumber 买单编号
     */
    public OrderPayParams orderNumber(String orderNumber) {
        put("order_number", orderNumber);
        return this;
    }

    /**
     * 优惠券可售ID（OnSaleCoupon）
     *
     * @param couponId 可售ID
     */
    public OrderPayParams couponId(int couponId) {
        // The key is opresell_id, not coupon_id; the value is the on-sale ID.
        put("opresell_id", couponId);
        return this;
    }

    /**
     * 支付方式
     *
     * @param payType 支付方式
     * @see OrderCreatePayType
     */
    public OrderPayParams payType(OrderCreatePayType payType) {
        // Sends the numeric code, so WECHATPAY goes out as 2; a null payType throws here.
        put("pay_type", payType.getType());
        return this;
    }

    /**
     * 支付宝回调跳转地址（支付宝版必传）
     *
     * @param url 支付宝回调跳转地址
     */
    public OrderPayParams aliPayUrl(String url) {
        put("return_url", url);
        return this;
    }

}
