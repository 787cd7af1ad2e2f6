/*
 * Drives the QR code screen. initDialog finds the image and screenshot views and passes the stored
 * QR content to shareText, and shareImage receives the finished bitmap. The action bar's save
 * button takes a screenshot of the shot view once the image is complete.
 */
package com.dortatec.business.hotel.account

import android.app.Activity
import android.graphics.Bitmap
import android.view.View
import android.widget.LinearLayout
import com.dortatec.business.R
import com.dortatec.business.app.PrefKeys
import com.dortatec.business.base.BaseActivity
import com.dortatec.business.base.LoadingView.LoadingViewImpl
import com.dortatec.business.base.qrcode.QrCodeShareTarget
import com.dortatec.business.supports.ScreenShotSaver
import com.dortatec.business.supports.UserPreferences
import com.dortatec.business.supports.getString2
import com.dortatec.business.widget.GenericActionBar
import com.dortatec.business.widget.ProgressImageView

interface HotelCouponQrCodeView : QrCodeShareTarget {
    fun setupActionBar(activity: BaseActivity, actionBar: GenericActionBar)

    abstract class HotelCouponQrCodeViewImpl : LoadingViewImpl(), HotelCouponQrCodeView {
        private lateinit var mProgressImageView: ProgressImageView
        private lateinit var mShotView: LinearLayout

        override fun initDialog(container: Activity) {
            mProgressImageView = com.github.lanvetix.fast.finder.ViewFinder.findView(container, R.id.iv_qr_code)
            mShotView = com.github.lanvetix.fast.finder.ViewFinder.findView(container, R.id.shot_view)
            val activity = hostActivity
            // If no content is stored, an empty string is passed on.
            shareText(activity, UserPreferences.getString(PrefKeys.qrCodeContent, ""))
        }

        override fun shareImage(bitmap: Bitmap) {
            mProgressImageView.setComplete(bitmap)
        }

        override fun setupActionBar(activity: BaseActivity, genericActionBar: GenericActionBar) {
            activity.title = getString2(R.string.coupon_qr_code)
            genericActionBar.setLeftButton(R.mipmap.icon_back, View.OnClickListener { activity.finish() })
            genericActionBar.rightAction.visibility = View.VISIBLE
            genericActionBar.rightAction.setText(R.string.save)
            genericActionBar.rightAction.setOnClickListener {
                // Saving waits until the QR image is complete, and until then a loading toast is
                // shown. The listener reads mProgressImageView, so initDialog must have run before
                // the button is pressed.
                if (mProgressImageView.isComplete) {
                    ScreenShotSaver.shoot(activity, mShotView)
                } else {
                    showToast(getString2(R.string.pic_loading))
                }
            }
        }
    }
}
