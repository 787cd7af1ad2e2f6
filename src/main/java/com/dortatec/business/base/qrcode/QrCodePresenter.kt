/*
 * Shares text as a QR code image: empty content only shows a toast, otherwise the image is
 * generated asynchronously and handed to the view's shareImage.
 */
package com.dortatec.business.base.qrcode

import android.content.Context
import com.dortatec.business.R
import com.dortatec.business.base.Presenter.BasePresenter
import com.dortatec.business.base.Presenter
import com.dortatec.business.supports.QrCodeGenerator

interface QrCodePresenter : Presenter<QrCodeShareTarget> {

    fun shareQrCode(context: Context, content: String)

    class QrCodePresenterImpl(view: QrCodeShareTarget) : BasePresenter<QrCodeShareTarget>(view), QrCodePresenter {

        override fun shareQrCode(context: Context, content: String) {
            if (content.isEmpty()) {
                view.showToast(context.getString(R.string.no_qr_code))
            } else {
                // Registered with addSubscription so the async generation is held by the presenter
                // together with its other subscriptions.
                addSubscription(QrCodeGenerator.generateQrAsync(context, content, {
                    view.shareImage(it)
                }))
            }
        }
    }
}
