/*
 * Hosts the message-center list. It builds an anonymous MessageListView bound to this activity and
 * feeds it a MessageListPresenter. The list reloads on every resume, and the presenter's
 * subscriptions are dropped on destroy.
 */
package com.dortatec.business.accounts.message

import android.app.Activity
import android.os.Bundle
import com.dortatec.business.R
import com.dortatec.business.base.BaseActivity

/**
 * 消息中心：各类消息的未读数量和最新一条
 */
class MessageCenterActivity : BaseActivity() {

    /**
     * Both the view and the presenter are created when the activity is constructed. The view can
     * only be used after initDialog has bound it to the inflated layout.
     */
    private val listView = object : MessageListView.MessageListViewBase() {
        override fun getHostActivity(): Activity = this@MessageCenterActivity
    }

    private val presenter: MessageListPresenter = MessageListPresenter.MessageListPresenterImpl(listView)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message_center)
        setTitle(R.string.title_message_center)
        showBackIcon()
        // Must follow setContentView, because it binds views of this layout.
        listView.initDialog(this)
    }

    override fun onResume() {
        super.onResume()
        // Reloads on return from a detail page, whose messages are then read.
        presenter.loadMessages()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.unsubscribeAll()
    }
}
