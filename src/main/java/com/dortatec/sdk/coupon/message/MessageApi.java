package com.dortatec.sdk.coupon.message;

import com.alibaba.fastjson.JSONObject;
import com.dortatec.sdk.coupon.message.inbox.MessageRecord;
import com.dortatec.sdk.coupon.message.inbox.Mailbox;
import com.dortatec.sdk.http.ext.BaseResponse;
import com.dortatec.sdk.http.ext.DataResponse2;
import com.dortatec.sdk.http.ext.ListResponse;

import kotlin.Metadata;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

/**
 * 消息相关API
 */
@Metadata
public interface MessageApi {

    /**
     * 公告消息记录
     */
    @POST("AnnunciateRecords")
    Observable<ListResponse<MessageRecord>> records(@Body MessageParams params);

    /**
     * 公告消息签收
     */
    @POST("AnnunciateSign")
    Observable<BaseResponse> sign(@Body SignParams params);

    /**
     * 未读消息汇总
     */
    @POST("AnnunciateUnreadRecords")
    Observable<DataResponse2<Mailbox>> unreadRecords(@Body JSONObject params);

}
