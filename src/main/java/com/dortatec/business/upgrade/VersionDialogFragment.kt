/*
 * A dialog with a version title and message, a progress bar, an upgrade button and a close icon.
 * setVersionInfo and setForced run before display and write into one shared Bundle set as
 * arguments, which onViewCreated reads. setProgress, disableUpgrade and onDownloadFailed write to
 * the view fields directly, so they need the view already created. Clicks are sent to the
 * IUserOptionCallback passed in through setUserOptionCallback.
 */
package com.dortatec.business.upgrade

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.drarivel.upgrade.ui.IUserOptionCallback
import com.dortatec.business.R
import com.dortatec.business.supports.getString2
import kotlin.properties.Delegates

/**
 * @Description: 一个简单的dialog fragment 显示一个更新进度条和两个button
 * 升级 和 取消(在申请更新时)
 */
class VersionDialogFragment : DialogFragment() {

    // region:视图
    private lateinit var progressView: VersionProgressView
    private lateinit var title: TextView
    private lateinit var content: TextView
    private lateinit var upgradeClick: Button
    private lateinit var close: ImageView
    // endregion

    // region:属性
    private var callback: IUserOptionCallback by Delegates.notNull()
    /**
     * A single Bundle is reused, so each setter keeps the keys written by earlier setters.
     */
    private val args = Bundle()
    // endregion

    // region:方法
    fun disableUpgrade() {
        // While downloading, the button is disabled, the close icon is hidden and cancelling is
        // blocked.
        upgradeClick.isEnabled = false
        close.visibility = View.GONE
        applyCancelable(false)
    }

    fun setProgress(i: Int) {
        progressView.setValue(i.toFloat())
        // For example, 42 moves the bar to 42 and sets the title to the progress label followed by
        // "42%".
        title.text = getString2(R.string.download_progress) + i + "%"
    }

    fun setUserOptionCallback(callback: IUserOptionCallback) {
        this.callback = callback
    }

    fun setVersionInfo(titleText: String, contentText: String) {
        args.apply {
            putString("version.upgrade.title", titleText)
            putString("version.upgrade.content", contentText)
        }
        arguments = args
    }

    fun onDownloadFailed(forced: Boolean) {
        title.text = getString(R.string.download_failure)
        upgradeClick.text = getString2(R.string.retry)
        upgradeClick.isEnabled = true
        if (!forced) {
            close.visibility = View.VISIBLE
            // Only a non-forced upgrade becomes dismissible again after a failure.
            applyCancelable(true)
        }
        // Clears the bar so a retry starts from zero.
        progressView.reset()
    }

    fun setForced() {
        args.putBoolean("version.upgrade.force", true)
        arguments = args
    }

    fun applyCancelable(cancelable: Boolean) {
        isCancelable = cancelable
        // dialog is forced non-null, so this throws if called before the fragment has created its
        // dialog.
        dialog!!.setCanceledOnTouchOutside(cancelable)
    }
    // endregion

    // region:回调
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // Removes the dialog's title bar.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog_MinWidth)

    }

    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View? {
        if (dialog != null) {
            val window = dialog.window
            // A transparent window background leaves only the inflated layout visible.
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        return inflater.inflate(R.layout.fragment_dialog_upgrade, group)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        progressView = view.findViewById<VersionProgressView>(R.id.progress_view)
        title = view.findViewById<TextView>(R.id.title)
        content = view.findViewById<TextView>(R.id.update_message)
        upgradeClick = view.findViewById<Button>(R.id.upgrade)
        close = view.findViewById<ImageView>(R.id.close)

        // Text comes from arguments, so setVersionInfo must be called before the view is created
        // for it to appear.
        title.text = arguments?.getString("version.upgrade.title")
        content.text = arguments?.getString("version.upgrade.content")
        // The force flag defaults to false when arguments or the key are absent.
        if (arguments?.getBoolean("version.upgrade.force", false) == true) {
            close.visibility = View.GONE
            applyCancelable(false)
        }
        // callback is a Delegates.notNull property, so a click before setUserOptionCallback throws
        // IllegalStateException.
        upgradeClick.setOnClickListener { callback.onUpgrade(context!!) }
        close.setOnClickListener { callback.onCancel() }
    }
    // endregion

}
