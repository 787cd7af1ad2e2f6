/*
 * Records which payment channels are available, as a WeChat flag and an Alipay flag. It can be
 * built by fastjson through the @JSONCreator constructor or by PayConfigParser.
 */
package com.dortatec.sdk.coupon.order

import com.alibaba.fastjson.annotation.JSONCreator
import com.alibaba.fastjson.annotation.JSONField
import java.io.Serializable

/**
 * Class: PayConfigObject
 */
class PayConfigObject @JSONCreator constructor(
    @JSONField(name = "wechat") val wechat: Boolean,
    @JSONField(name = "alipay") val alipay: Boolean
) : Serializable {

    companion object {

        private const val serialVersionUID = -7831341296949778783L
    }
}
