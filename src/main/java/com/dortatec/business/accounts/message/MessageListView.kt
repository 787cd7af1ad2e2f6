/*
 * Holds the unread-message list screen. initDialog sets up a vertical RecyclerView with a
 * MessageAdapter, and showRecords later passes each fetched Mailbox to that adapter. The adapter
 * exists from construction, so showRecords does not depend on the lateinit recyclerView, but the
 * list appears only after initDialog has attached the adapter.
 */
package com.dortatec.business.accounts.message

import android.app.Activity
import android.graphics.Rect
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.dortatec.business.R
import com.dortatec.business.base.LoadingView
import com.dortatec.business.supports.DensityUtils
import com.dortatec.sdk.coupon.message.inbox.Mailbox

internal interface MessageListView : LoadingView {
    fun showRecords(unReadRecordsObject: Mailbox)

    abstract class MessageListViewBase : LoadingView.LoadingViewImpl(), MessageListView {
        // A single adapter instance lives for the whole view. Every showRecords call goes to this
        // same instance.
        private val adapter = MessageAdapter()

        private lateinit var recyclerView: RecyclerView

        override fun initDialog(container: Activity) {
            super.initDialog(container)
            // The RecyclerView is looked up on the container, so the container's layout must
            // contain R.id.recycleList.
            recyclerView = container.findViewById<RecyclerView>(R.id.recycleList)
            recyclerView.layoutManager = LinearLayoutManager(hostActivity)
            recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {

                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    super.getItemOffsets(outRect, view, parent, state)
                    outRect.apply {
                        // Only adapter position 0 gets the 16dp top gap, so later rows sit
                        // directly under each other.
                        if (parent.getChildAdapterPosition(view) == 0) {
                            top = DensityUtils.dpToPx(hostActivity, 16)
                        }
                    }
                }
            })
            recyclerView.adapter = adapter
        }

        override fun showRecords(unReadRecordsObject: Mailbox) {
            adapter.setUnReadRecords(unReadRecordsObject)
        }


    }
}
