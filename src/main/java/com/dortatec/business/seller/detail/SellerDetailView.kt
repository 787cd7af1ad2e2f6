/*
 * Binds a seller's detail screen. initDialog caches the widgets and, if the intent carries a
 * seller id, requests that seller's detail. showSeller later fills the widgets, keeps the object
 * in seller and attaches the config-coupon and copy actions. The widgets are lateinit, so
 * showSeller works only after initDialog has run.
 */
package com.dortatec.business.seller.detail

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.widget.Button
import android.widget.TextView
import com.github.lanvetix.next.widget.NextToast
import com.dortatec.business.Formats
import com.dortatec.business.R
import com.dortatec.business.base.LoadingView
import com.dortatec.business.seller.holding.ConfigCouponActivity
import com.dortatec.business.widget.LabelItemView
import com.dortatec.sdk.coupon.seller.SellerDetailObject

/**
 * Seller详情展示
 */
interface SellerDetailView : LoadingView {

    abstract class SellerDetailViewBase: LoadingView.LoadingViewImpl(), SellerDetailView {
        lateinit private var name: LabelItemView
        lateinit private var account: TextView
        lateinit private var status: LabelItemView
        lateinit private var phone: LabelItemView
        lateinit private var time: LabelItemView
        lateinit private var memo: LabelItemView
        lateinit private var configCoupon: Button
        lateinit private var copy: TextView

        /**
         * Null until showSeller runs; the host's edit action reads it.
         */
        var seller: SellerDetailObject? = null

        override fun initDialog(container: Activity) {
            super.initDialog(container)

            name = container.findViewById(R.id.name)
            account = container.findViewById(R.id.account_name)
            status = container.findViewById(R.id.status)
            phone = container.findViewById(R.id.phone)
            time = container.findViewById(R.id.time)
            memo = container.findViewById(R.id.memo)
            configCoupon = container.findViewById(R.id.hold_coupon)
            copy = container.findViewById(R.id.copy)

            // -1 is the default for a missing extra, so an intent without "id" loads nothing. A
            // real id of -1 would be skipped the same way.
            container.intent.getIntExtra("id", -1)
                    .takeIf { it != -1 }
                    ?.let { onLoadDetailRequested(it) }
        }

        /**
         * 显示Seller账户信息
         */
        override fun showSeller(seller: SellerDetailObject) {
            this.seller = seller
            name.setText(seller.name)
            account.text = seller.username
            status.setText(seller.status.names)
            phone.setText(seller.phone)
            time.setText(Formats.formatMinute(seller.createTime))
            memo.setText(seller.memo)
            // Listeners are set here instead of in initDialog because they need the loaded data. A
            // later showSeller call replaces them.
            configCoupon.setOnClickListener{
                openConfigCoupon(seller)
            }

            copy.setOnClickListener {
                copyAccount()
            }
        }

        private fun openConfigCoupon(seller: SellerDetailObject) {
            // The configuration screen receives the seller's id under the same "id" extra key.
            val intent = Intent(hostActivity, ConfigCouponActivity::class.java)
            intent.putExtra("id", seller.id)
            hostActivity.startActivity(intent)
        }

        /**
         * 复制账号
         */
        private fun copyAccount(){
            val clipboard = hostActivity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // Copies the displayed account text, which showSeller set from seller.username.
            clipboard.text = account.text
            NextToast.create(hostActivity).show(hostActivity.resources.getString(R.string.copy_success))
        }

    }

    /**
     * 加载Seller信息
     */
    fun onLoadDetailRequested(id: Int)

    /**
     * 显示Seller信息
     */
    fun showSeller(seller: SellerDetailObject)
}
