package com.dortatec.sdk.coupon.hotel.params;

import com.dortatec.sdk.coupon.JSONParams;

/**
 * Description: 记录请求参数
 *
 */
public class RecordParams extends JSONParams {

    /**
     * 记录id
     * <p/>
     * 接口非必须
     *
     * @param id id
     */
    public RecordParams id(long id) {
        // The id is sent as a long under the key id.
        put("id", id);
        return this;
    }

    /**
     * 车牌号码
     *
     * @param vpl 车牌号
     */
    public RecordParams vpl(String vpl) {
        put("vpl", vpl);
        return this;
    }

    /**
     * 出停车场时间 - 开始时间
     * <p/>
     * 接口非必须
     *
     * @param time 日期（时间戳秒）
     */
    public RecordParams startTime(long time) {
        // The value is taken as seconds, so divide a millisecond clock by 1000 before passing it.
        put("start_time", time);
        return this;
    }

    /**
     * 出停车场时间 - 结束时间
     * <p/>
     * 接口非必须
     *
     * @param time 日期（时间戳秒）
     */
    public RecordParams endTime(long time) {
        // Same unit as start_time; the two bound the exit time.
        put("end_time", time);
        return this;
    }

}
