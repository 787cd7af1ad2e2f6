/*
 * Builds a Mailbox from a summary object in which each message category is itself a JSON string.
 * parseMailbox reads the top-level tn and mall, then passes each category string to parseGroup
 * with its MessageType. parseGroup decodes that string, reads the group's own tn and decodes a
 * further "inform" string. It then picks a decoder: System messages go to parsePlainMessage as
 * plain text, and every other type goes to parseContentMessage, which decodes yet another
 * content_model string into head, body, foot and thead.
 */
package com.dortatec.sdk.coupon.message.inbox

import com.alibaba.fastjson.JSONObject
import com.dortatec.sdk.coupon.message.MessageType
import com.dortatec.sdk.http.JsonHelper
import com.dortatec.sdk.http.JsonParser

/**
 * 信箱解析
 */

class MailboxParser : JsonParser<Any?> {
    private fun parseContentMessage(obj: JSONObject, tn: Int): MessageSummary {
        val insertTime = obj.getLongValue("insert_time")
        val json = JsonHelper.getStringOrEmpty(obj, "content_model")
        // With no content_model text, the summary keeps its count but has a null body.
        if (json != null && !json.isEmpty()) {
            val cm = JSONObject.parse(json) as JSONObject
            val head = JsonHelper.getStringOrEmpty(cm, "head")
            val body = JsonHelper.getStringOrEmpty(cm, "body")
            val foot = JsonHelper.getStringOrEmpty(cm, "foot")
            val thead = JsonHelper.getStringOrEmpty(cm, "thead")
            val cModel = ContentModel(head, body, foot, thead)
            val mBody = MessageBody(insertTime, cModel)
            return MessageSummary(tn, mBody)
        }
        return MessageSummary(tn, null)
    }

    private fun parseGroup(text: String?, type: MessageType): MessageSummary? {
        // A null or empty category string gives null for that Mailbox slot, not an empty summary.
        if (text != null && !text.isEmpty()) {
            val json = JSONObject.parse(text) as JSONObject
            val tn = json.getIntValue("tn")
            // If inform decodes to null, the group still reports its tn count, with no body.
            val inform = JSONObject.parse(JsonHelper.getStringOrEmpty(json, "inform")) as JSONObject?
                ?: return MessageSummary(tn, null)
            // The Authority/Recharge branch and the else branch call the same method, so only
            // System is decoded differently.
            return when (type) {
                MessageType.Authority, MessageType.Recharge -> parseContentMessage(inform, tn)
                MessageType.System -> parsePlainMessage(inform, tn)
                else -> parseContentMessage(inform, tn)
            }
        }
        return null
    }

    private fun parsePlainMessage(obj: JSONObject, tn: Int): MessageSummary {
        val insertTime = obj.getLongValue("insert_time")
        val content = JsonHelper.getStringOrEmpty(obj, "content")
        // Uses the text constructor, so the body's contentModel is null.
        val mBody = MessageBody(insertTime, content)
        return MessageSummary(tn, mBody)
    }

    fun parseMailbox(jsonObject: JSONObject): Mailbox {
        val tn = jsonObject.getIntValue("tn")
        val mall = JsonHelper.getStringOrEmpty(jsonObject, "mall")
        // The "permission" key fills the Authority slot and "restitution" fills the Return slot,
        // so the JSON keys differ from the MessageType names.
        val permission = JsonHelper.getStringOrEmpty(jsonObject, "permission")
        val recharge = JsonHelper.getStringOrEmpty(jsonObject, "recharge")
        val system = JsonHelper.getStringOrEmpty(jsonObject, "system")
        val restitution = JsonHelper.getStringOrEmpty(jsonObject, "restitution")
        val overdue = JsonHelper.getStringOrEmpty(jsonObject, "overdue")
        // The mall text is passed as the mailbox name and tn as its type number, ahead of the five
        // group summaries.
        return Mailbox(
            mall, tn, parseGroup(permission, MessageType.Authority),
            parseGroup(recharge, MessageType.Recharge),
            parseGroup(restitution, MessageType.Return),
            parseGroup(overdue, MessageType.OverDue),
            parseGroup(system, MessageType.System)
        )
    }

    override fun parse(json: JSONObject): Any? {
        return parseMailbox(json)
    }
}
