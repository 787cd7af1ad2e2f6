/*
 * Shows the messages of one category. The detail view turns its two requests into presenter calls:
 * loadMessages asks for page 1 and refreshMessages asks for the next page. The presenter's
 * subscriptions end with the activity.
 */
package com.dortatec.business.accounts.message

import android.app.Activity
import android.os.Bundle
import com.dortatec.business.R
import com.dortatec.business.base.BaseActivity

/**
 * 消息中心-详情：一类消息的列表，类型由 "type"（MessageCenterItem）传入
 */
class MessageCenterDetailActivity : BaseActivity() {

    private val detailView = object : MessageCenterDetailView.MessageCenterDetailViewBase() {
        override fun getHostActivity(): Activity = this@MessageCenterDetailActivity

        // Passes refresh = true, so the presenter resets to page 1 and marks the category as read
        // once the page arrives.
        override fun loadMessages(item: MessageCenterItem) = presenter.loadMessages(item, true)

        // Passes refresh = false, which moves the presenter on to the following page.
        override fun refreshMessages(item: MessageCenterItem) = presenter.loadMessages(item, false)
    }

    /**
     * detailView reaches presenter only when its methods are called, after both properties exist,
     * so declaring presenter after detailView works.
     */
    private val presenter: MessageCenterDetailPresenter =
            MessageCenterDetailPresenter.MessageCenterDetailPresenterImpl(detailView)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message_detail)
        showBackIcon()
        // Binds the detail views; this must come after setContentView.
        detailView.initDialog(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.unsubscribeAll()
    }
}
