/*
 * Shows a uniform notice dialog with a title, a message, an icon, a confirm button and an optional
 * close button, all configured through its Builder. The Builder collects the settings, and create
 * makes a new dialog and calls bind. bind copies the text and listeners into the views, decides
 * whether the close button appears and picks the icon from Type. Both buttons cancel the dialog
 * before running their listener.
 */
package com.dortatec.business.supports

import android.app.Dialog
import android.content.Context
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.dortatec.business.R

// 统一的提示对话框
class NotifyDialog(context: Context) : Dialog(context) {

    /**
     * Looked up lazily because the content view is set only in init; bind is the first code to use
     * these views and it runs after init.
     */
    private val mTvTitle by lazy { findViewById<TextView>(R.id.tv_title_dialog_notify) }
    private val mTvMessage by lazy { findViewById<TextView>(R.id.tv_message_dialog_notify) }
    private val mIvIcon by lazy { findViewById<ImageView>(R.id.iv_icon_dialog_notify) }
    private val mBtnOk by lazy { findViewById<Button>(R.id.commit) }
    private val mBtnCancel by lazy { findViewById<ImageView>(R.id.btn_cancel) }

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_notify)
    }

    private var positiveListener: (() -> Unit)? = null
    private var negativeListener: (() -> Unit)? = null

    private fun bind(builder: Builder) {
        mTvTitle.text = builder.getTitle()
        mTvMessage.text = builder.getMessage()
        mBtnOk.text = builder.getButtonText()
        this.positiveListener = builder.getPositiveListener()
        this.negativeListener = builder.getNegativeListener()

        // The close button is shown when there is a negative listener or the dialog can be
        // cancelled in either way; otherwise the confirm button is the only way to close it.
        setVisible(mBtnCancel,
                builder.getNegativeListener() != null
                        || builder.isCancelable()
                        || builder.isCanceledOnTouchOutside())

        // Only cancelable is applied to the dialog; canceledOnTouchOutside only affects whether
        // the close button is shown.
        setCancelable(builder.isCancelable())

        // cancel runs first, so the dialog is already closing, and any cancel listener has already
        // been notified, by the time the callback runs.
        mBtnOk.setOnClickListener {
            cancel()
            this.positiveListener?.invoke()
        }

        mBtnCancel.setOnClickListener {
            cancel()
            this.negativeListener?.invoke()
        }

        when (builder.getType()) {
            Type.POSITIVE -> mIvIcon.setImageResource(R.mipmap.ic_positive_dialog_noitfy)
            Type.NEGATIVE -> mIvIcon.setImageResource(R.mipmap.ic_negative_dialog_notify)
        }
    }

    enum class Type {
        POSITIVE, NEGATIVE
    }

    companion object {
    }

    /**
     * Setters return the builder for chaining. By default the dialog is POSITIVE and not
     * cancelable, with an empty title and message and a fixed button label.
     */
    class Builder(private val mContext: Context) {

        private var title: String = ""
        private var message: String = ""
        private var buttonText: String = "知道了"
        private var positiveListener: (()->Unit)? = null
        private var negativeListener: (()->Unit)? = null
        private var cancelable: Boolean = false
        private var canceledOnTouchOutside: Boolean = false
        private var type: Type = Type.POSITIVE

        fun setType(type: Type): Builder {
            this.type = type
            return this
        }

        fun setTitle(title: String): Builder {
            this.title = title
            return this
        }

        fun getTitle(): String {
            return title
        }

        fun setMessage(message: String): Builder {
            this.message = message
            return this
        }

        fun getMessage(): String {
            return message
        }

        fun setButtonText(text: String): Builder {
            this.buttonText = text
            return this
        }

        fun getButtonText(): String {
            return buttonText
        }

        fun setPositiveListener(listener: ()->Unit): Builder {
            this.positiveListener = listener
            return this
        }

        fun getPositiveListener(): (()->Unit)? {
            return positiveListener
        }

        fun getNegativeListener(): (() -> Unit)? {
            return negativeListener
        }

        fun getType(): Type {
            return type
        }

        fun isCancelable(): Boolean {
            return cancelable
        }

        fun isCanceledOnTouchOutside(): Boolean {
            return canceledOnTouchOutside
        }
        /**
         * Each call creates and binds a new dialog, so one builder can produce several dialogs
         * with the same settings.
         */
        fun create(): NotifyDialog {
            val dialog = NotifyDialog(mContext)
            dialog.bind(this)
            return dialog
        }
    }
}
