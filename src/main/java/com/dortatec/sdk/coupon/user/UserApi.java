package com.dortatec.sdk.coupon.user;

import com.dortatec.sdk.coupon.JSONParams;
import com.dortatec.sdk.coupon.MethodMarker;
import com.dortatec.sdk.coupon.user.info.UserInfoObject;
import com.dortatec.sdk.coupon.user.login.BannerInfo;
import com.dortatec.sdk.coupon.user.login.LoginModel;
import com.dortatec.sdk.coupon.user.login.Mall;
import com.dortatec.sdk.coupon.user.login.Province;
import com.dortatec.sdk.coupon.user.params.InfoEditParams;
import com.dortatec.sdk.coupon.user.params.LoginParams;
import com.dortatec.sdk.http.ext.BaseResponse;
import com.dortatec.sdk.http.ext.DataResponse2;
import com.dortatec.sdk.http.ext.ListResponse;

import kotlin.Metadata;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

/**
 * 用户相关API
 */
@Metadata
public interface UserApi {

    /**
     * 登录接口
     */
    @POST("login")
    Observable<DataResponse2<LoginModel>> login(@Body LoginParams params);

    /**
     * 轮询校验
     */
    @POST("pollingCheck")
    Observable<BaseResponse> pollingCheck();

    /**
     * 轮询修改
     */
    @POST("pollingUpdate")
    Observable<BaseResponse> pollingUpdate(@Body JSONParams params);

    /**
     * 查询账号信息
     */
    @POST("infoGet")
    Observable<DataResponse2<UserInfoObject>> info();

    /**
     * 轮播图/运营位
     */
    @POST("advertisement")
    Observable<ListResponse<BannerInfo>> advertisement();

    /**
     * 城市 - 商场列表
     */
    @POST("cityParks")
    Observable<ListResponse<Mall>> cityParks(@Body JSONParams params);

    /**
     * 修改信息
     */
    @POST("infoEdit")
    Observable<BaseResponse> infoEdit(@Body InfoEditParams params);

    /**
     * 修改密码
     */
    @POST("passwordEdit")
    Observable<BaseResponse> passwordEdit(@Body InfoEditParams params);

    /**
     * 修改密码（带 MethodMarker 标记）
     */
    @MethodMarker
    @POST("passwordEdit")
    Observable<BaseResponse> passwordEditVerified(@Body InfoEditParams params);

    /**
     * 位置匹配记录
     */
    @POST("locationRecords")
    Observable<ListResponse<Province>> locationRecords();

}
