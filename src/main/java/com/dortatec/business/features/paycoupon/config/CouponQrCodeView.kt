/*
 * Shows a coupon's price, denomination and type on screen, and offers a bottom sheet that saves a
 * screenshot of a separate share layout holding the same QR code. initDialog must run first,
 * because it binds every view and puts a more button on the title bar that opens that sheet.
 * showCouponDetail fills the visible and share text, starts both QR loading animations and passes
 * the coupon's QR content to shareText. shareImage later receives a bitmap and marks both images
 * complete. Saving captures the share layout only once its QR image is complete; otherwise it
 * shows a loading toast.
 */
package com.dortatec.business.features.paycoupon.config

import android.app.Activity
import android.graphics.Bitmap
import android.support.design.widget.BottomSheetDialog
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.github.lanvetix.fast.finder.ViewFinder
import com.dortatec.business.R
import com.dortatec.business.base.LoadingView
import com.dortatec.business.base.qrcode.QrCodeShareTarget
import com.dortatec.business.supports.ScreenShotSaver
import com.dortatec.business.supports.getString2
import com.dortatec.business.widget.GenericActionBar
import com.dortatec.business.widget.ProgressImageView
import com.dortatec.sdk.coupon.coupon.CouponType
import com.dortatec.sdk.coupon.feature.parser.FeatureSetConfigObject

interface CouponQrCodeView : QrCodeShareTarget {
    fun getTitleBar(): GenericActionBar

    abstract class CouponQrCodeViewImpl: LoadingView.LoadingViewImpl(), CouponQrCodeView {
        private lateinit var qrDialog: BottomSheetDialog
        /**
         * shotView is the layout captured by the save button. shotQrCodeImage and shotText are its
         * contents, kept in step with the on-screen qrCodeImage and texts.
         */
        private lateinit var shotView: LinearLayout
        private lateinit var qrCodeImage: ProgressImageView
        private lateinit var denominationText: TextView
        private lateinit var typeText: TextView
        private lateinit var priceText: TextView
        private lateinit var shotQrCodeImage: ProgressImageView
        private lateinit var shotText: TextView

        /**
         * 分享、保存函数
         */
        private fun showShotDialog() {
            // The click handlers read qrDialog only when tapped, which is after also has returned
            // and the field is assigned, so they can dismiss the sheet from inside.
            qrDialog = BottomSheetDialog(context).also {
                it.setContentView(R.layout.view_cut_code)
                it.findViewById<View>(R.id.cancel)?.setOnClickListener {
                    qrDialog.dismiss()
                }
                // Save captures shotView only when shareImage has marked its QR image complete.
                // Either way, the sheet is dismissed afterwards.
                it.findViewById<View>(R.id.save)?.setOnClickListener {
                    //判断图片是否加载完成
                    if (shotQrCodeImage.isComplete()) {
                        ScreenShotSaver.shoot(hostActivity, shotView)
                    } else {
                        showSuccessToast(getString2(R.string.pic_loading))
                    }
                    qrDialog.dismiss()
                }
                it.show()
            }
        }

        /**
         * super.initDialog runs first. The lateinit fields must be bound here before
         * showCouponDetail or shareImage touch them.
         */
        override fun initDialog(container: Activity) {
            super.initDialog(container)
            denominationText = ViewFinder.findView<TextView>(R.id.denomination, container)
            typeText = ViewFinder.findView<TextView>(R.id.type, container)
            priceText = ViewFinder.findView<TextView>(R.id.price, container)
            qrCodeImage = ViewFinder.findView<ProgressImageView>(R.id.qr_code, container)

            shotView = ViewFinder.findView<LinearLayout>(R.id.shot_view, container)
            shotQrCodeImage = ViewFinder.findView<ProgressImageView>(R.id.shot_qr_code, container)
            shotText = ViewFinder.findView<TextView>(R.id.shot_text, container)

            getTitleBar().setRightButton(R.mipmap.nav_more,object :View.OnClickListener{
                override fun onClick(v: View?) {
                    showShotDialog()
                }
            })
        }


        /**
         * 加载二维码后，回调方法
         */
        override fun shareImage(image: Bitmap) {
            // Both images receive the same bitmap, and marking the share copy complete is what
            // lets the save button capture it.
            qrCodeImage.setComplete(image)
            shotQrCodeImage.setComplete(image)
        }

        /**
         * Fills the visible and share text from the record. The price is stored scaled by 100 and
         * shown divided, so a price of 1500 appears as 15. The denomination depends on the type
         * code mapped by CouponType.fromType.
         */
        fun showCouponDetail(bean: FeatureSetConfigObject.RecordsBean) {
            // 设置优惠券金额值
            priceText.text = context.getString(R.string.price_d, bean.price  / 100)

            // 设置优惠券面值、类型，以及其他字符串
            var denomination = ""
            // This local shadows the typeText field. Below, the label view is reached through
            // this.typeText, while the plain name means this string.
            var typeText = ""

            // TIME and PERIOD face values are divided by 60 for the hour string, so 120 shows as
            // 2. MONEY is divided by 100 like the price, and TIMES is shown as stored. Any other
            // type leaves both strings empty.
            when(CouponType.fromType(bean.type)){
                CouponType.MONEY -> {
                    denomination = context.getString(R.string._d_yuan,bean.faceValue / 100)
                    typeText = context.getString(R.string.money)
                }
                CouponType.TIME -> {
                    denomination = context.getString(R.string._d_hour,bean.faceValue / 60)
                    typeText = context.getString(R.string.time_long)
                }
                CouponType.PERIOD -> {
                    denomination = context.getString(R.string._d_hour,bean.faceValue / 60)
                    typeText = context.getString(R.string.coupon_time_of_period)
                }
                CouponType.TIMES -> {
                    denomination = context.getString(R.string._d_time,bean.faceValue)
                    typeText = context.getString(R.string.count_num)
                }
                else ->{}
            }

            val strDenomination = context.getString(R.string.denomination_s,denomination)
            denominationText.text = strDenomination
            val strType = context.getString(R.string.type_s_coupon,typeText)
            this.typeText.text = strType
            val shareText = context.getString(R.string._s_coupon, typeText)
            // The share text joins the coupon label and the denomination with a full-width colon.
            shotText.text = shareText + "：" + denomination


            // 显示二维码加载动画
            qrCodeImage.showLoading()
            // The loading animations start before the qrCode content is handed to shareText.
            // shareImage later sets the bitmap on both images.
            shotQrCodeImage.showLoading()

            //加载二维码
            shareText(context, bean.qrCode)

        }


    }
}
