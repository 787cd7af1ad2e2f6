/*
 * Shows a message dialog with a title, an optional message and up to two buttons. It can be set up
 * through its setters or through the nested builder, which copies its collected values into a new
 * fragment. The setters only store values, and onViewCreated applies them to the inflated layout.
 * So every setter must be called before the view is created, or the change is not shown. Each
 * button runs its listener, if one is set, and then dismisses the dialog. The dialog cannot be
 * cancelled any other way.
 */
package com.dortatec.business.widget

import android.content.Context
import android.os.Bundle
import android.support.annotation.ColorInt
import android.support.annotation.ColorRes
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.support.v4.content.ContextCompat
import android.support.v4.widget.TextViewCompat
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.dortatec.business.R

class MessageDialogFragment : DialogFragment() {

    private lateinit var titleView: TextView
    private lateinit var messageView: TextView
    private lateinit var negativeView: Button
    private lateinit var positiveView: Button
    private var negativeListener: ActionListener? = null
    private var positiveListener: ActionListener? = null

    private var title: String? = null
    private var message: String? = null
    private var negativeText: String? = null
    private var positiveText: String? = null
    private var negativeColor: Int? = null

    private var messageInitializer: ((messageView: TextView) -> Unit)? = null

    init {
        // STYLE_NO_TITLE removes the window's own title bar, so only the layout's title view shows
        // a heading. Theme 0 keeps the default dialog theme.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0)
    }

    fun show(fragmentManager: FragmentManager) {
        // commitAllowingStateLoss lets the dialog be added even after the host has saved its
        // state. The transaction adds the fragment without a container view.
        fragmentManager.beginTransaction().add(this, tag).commitAllowingStateLoss()
    }

    fun setTitle(title: String?) {
        this.title = title
    }

    /**
     * The color here is an already resolved color int, unlike the resource id the builder takes. A
     * null color leaves the layout's text color unchanged.
     */
    fun setNegativeButton(text: String?, listener: ActionListener?, @ColorInt color: Int?) {
        this.negativeText = text
        this.negativeListener = listener
        this.negativeColor = color
    }

    fun setPositiveButton(text: String?, listener: ActionListener?) {
        this.positiveText = text
        this.positiveListener = listener
    }

    fun setMessageInitializer(initializer: ((messageView: TextView) -> Unit)?) {
        this.messageInitializer = initializer
    }

    fun setMessage(message: String?) {
        this.message = message
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_message, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * onViewCreated binds the views and applies the stored settings in order, with the message
     * initializer applied last.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        titleView = view.findViewById(R.id.title)
        messageView = view.findViewById(R.id.message)
        negativeView = view.findViewById(R.id.negative)
        positiveView = view.findViewById(R.id.positive)

        negativeView.setOnClickListener {
            negativeListener?.onAction()
            dismissAllowingStateLoss()
        }
        positiveView.setOnClickListener {
            positiveListener?.onAction()
            dismissAllowingStateLoss()
        }

        titleView.text = title
        // A null or empty message hides the message view and switches the title to the
        // MessageDialogTitle text appearance.
        if (TextUtils.isEmpty(message)) {
            messageView.visibility = View.GONE
            TextViewCompat.setTextAppearance(titleView, R.style.MessageDialogTitle)
        } else {
            messageView.text = message
        }

        // Only a null text hides a button; an empty string still shows an empty button.
        if (negativeText != null) {
            negativeView.text = negativeText
        } else {
            negativeView.visibility = View.GONE
        }
        if (negativeColor != null) {
            negativeView.setTextColor(negativeColor!!)
        }
        if (positiveText != null) {
            positiveView.text = positiveText
        } else {
            positiveView.visibility = View.GONE
        }

        // Turning off cancelling blocks both the back key and touches outside the dialog, so only
        // the two buttons can close it.
        isCancelable = false
        // The initializer forces the message view visible again. For example, with a null message
        // and an initializer set, the view is hidden above and then shown here for the initializer
        // to fill.
        messageInitializer?.let {
            messageView.visibility = View.VISIBLE
            it(messageView)
        }
    }

    /**
     * Collects dialog settings in a chain of calls. It resolves the negative button's color
     * resource into a color int as soon as that color is set.
     */
    class Builder2(private val context: Context) {
        private var title: String? = null
        private var message: String? = null
        private var negativeText: String? = null
        private var positiveText: String? = null
        private var negativeColor: Int? = null
        private var messageInitializer: ((messageView: TextView) -> Unit)? = null
        private var negativeListener: ActionListener? = null
        private var positiveListener: ActionListener? = null


        fun setTitle(title: String): Builder2 {
            this.title = title
            return this;
        }

        fun setMessage(message: String): Builder2 {
            this.message = message
            return this;
        }

        fun setPositiveButton(text: String, listener: ActionListener?): Builder2 {
            this.positiveText = text
            this.positiveListener = listener
            return this
        }

        /**
         * A null color argument leaves any earlier resolved color in place.
         */
        fun setNegativeButton(text: String, @ColorRes negativeColor: Int?, listener: ActionListener?): Builder2 {
            this.negativeText = text
            this.negativeListener = listener
            if (negativeColor != null) {
                this.negativeColor = ContextCompat.getColor(context, negativeColor)
            }
            return this;
        }

        fun setMessageInitializer(initMessage: ((messageView: TextView) -> Unit)): Builder2 {
            this.messageInitializer = initMessage
            return this;
        }

        /**
         * Each call returns a new fragment. Calling build twice gives two dialogs that share the
         * same listener objects.
         */
        fun build(): MessageDialogFragment {
            return MessageDialogFragment().also {
                it.setTitle(title)
                it.setMessage(message)
                it.setNegativeButton(negativeText, negativeListener, negativeColor)
                it.setPositiveButton(positiveText, positiveListener)
                it.setMessageInitializer(messageInitializer)
            }
        }
    }

    companion object {
        fun builder(context: Context): Builder2 {
            return Builder2(context);
        }
    }

}
