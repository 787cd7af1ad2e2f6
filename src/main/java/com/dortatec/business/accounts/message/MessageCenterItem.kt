package com.dortatec.business.accounts.message

/**
 * 消息中心的分类
 *
 * @param type 消息类型（MessageType 的 type，接口的 notice_type）
 * @param title 分类名称，也是详情页的标题
 */
enum class MessageCenterItem(val type: Int, private val title: String) {
    /**
     * 权限变更
     */
    AUTHORITY(0, "权限变更"),
    /**
     * 充时变更
     */
    RECHARGE(1, "充时变更"),
    /**
     * 返券通知
     */
    RETURN(2, "返券通知"),
    /**
     * 逾期返券
     */
    OVERDUE(3, "逾期返券"),
    /**
     * 系统推送
     */
    SYSTEM(7, "系统推送");

    override fun toString(): String = title

    companion object {
        /**
         * Like MessageType.fromType, an unknown type falls back to AUTHORITY.
         */
        @JvmStatic
        fun fromType(type: Int): MessageCenterItem = values().firstOrNull { it.type == type } ?: AUTHORITY
    }
}
