/*
 * Shows the QR code whose URL is stored in preferences and lets the user save it as an image.
 * initDialog binds the views, sets up the action bar and hands the stored URL to shareText. The
 * implementer later returns a bitmap through shareImage, which passes it to setComplete on the
 * progress image. The right action-bar button opens a bottom sheet whose save choice takes a
 * screenshot only once the image is complete.
 */
package com.dortatec.business.accounts.setting

import android.app.Activity
import android.graphics.Bitmap
import android.support.design.widget.BottomSheetDialog
import android.view.View
import android.widget.TextView
import com.dortatec.business.R
import com.dortatec.business.app.PrefKeys
import com.dortatec.business.base.LoadingView
import com.dortatec.business.base.qrcode.QrCodeShareTarget
import com.dortatec.business.supports.ScreenShotSaver
import com.dortatec.business.supports.UserPreferences
import com.dortatec.business.supports.getString2
import com.dortatec.business.widget.GenericActionBar
import com.dortatec.business.widget.ProgressImageView

/**
 * 分享二维码View
 */
interface ShareQrCodeView : QrCodeShareTarget {

    /**
     * When used with ShareQrCodeViewBase this must return a non-null bar, because setupActionBar
     * casts the result to GenericActionBar.
     */
    fun getActionBar(): GenericActionBar?

    abstract class ShareQrCodeViewBase : LoadingView.LoadingViewImpl(), ShareQrCodeView {
        private lateinit var shotView: View
        private lateinit var qrView: ProgressImageView
        private lateinit var actionBar: GenericActionBar
        private lateinit var customerBottom: BottomSheetDialog

        override fun initDialog(container: Activity) {
            super.initDialog(container)
            // Views must be bound before generateQrCode, which uses qrView.
            shotView = container.findViewById(R.id.shot_view)
            qrView = container.findViewById(R.id.qr_code)
            val urlTip = container.findViewById<TextView>(R.id.tv_url_tip)
            urlTip.visibility = View.VISIBLE
            setupActionBar()
            generateQrCode()
        }

        private fun generateQrCode() {
            val url = UserPreferences.getString(PrefKeys.store.qrCodeUrl, "")
            // An unset URL is passed on as an empty string, and the loading state is started after
            // the request has been handed off.
            shareText(getHostActivity(), url)
            qrView.showLoading()
        }

        override fun shareImage(bitmap: Bitmap) {
            qrView.setComplete(bitmap)
        }

        private fun setupActionBar() {
            getHostActivity().setTitle(R.string.accounts_my_qr_code)
            actionBar = getActionBar() as GenericActionBar
            actionBar.setLeftButton(R.mipmap.icon_back, View.OnClickListener {
                getHostActivity().finish()
            })
            actionBar.setRightButton(R.mipmap.nav_more, View.OnClickListener {
                buildShareDialog()
            })
        }

        private fun buildShareDialog() {
            // A new sheet is built on each tap and replaces the previous reference.
            customerBottom = BottomSheetDialog(getHostActivity())
            customerBottom.setContentView(R.layout.view_cut_code)
            customerBottom.findViewById<View>(R.id.cancel)!!.setOnClickListener {
                customerBottom.dismiss()
            }
            customerBottom.findViewById<View>(R.id.save)!!.setOnClickListener {
                // Saving before the bitmap arrives shows the still-loading toast instead, and the
                // sheet closes in both cases.
                if (qrView.isComplete()) {
                    ScreenShotSaver.shoot(getHostActivity(), qrView)
                } else {
                    showSuccessToast(R.string.pic_loading.getString2())
                }
                customerBottom.dismiss()
            }
            customerBottom.show()
        }
    }
}
