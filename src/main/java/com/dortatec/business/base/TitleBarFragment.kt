/*
 * Builds the fragment's view as a vertical LinearLayout with a title bar on top and subclass
 * content below. Subclasses supply the content and get onContentCreated once both parts are in
 * place.
 */
package com.dortatec.business.base

import android.os.Bundle
import android.support.annotation.StringRes
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.dortatec.business.R

abstract class TitleBarFragment : BaseFragment() {

    private var titleView: TextView? = null

    protected open fun createTitleBar(inflater: LayoutInflater, parent: ViewGroup, savedInstanceState: Bundle?): View {
        // inflate with a parent attaches the bar to it and returns the parent. So bar is the
        // LinearLayout, and the title is found inside it.
        val bar = inflater.inflate(R.layout.action_bar_title, parent)
        titleView = bar.findViewById(R.id.title)
        return bar
    }

    protected abstract fun createContentView(inflater: LayoutInflater, parent: ViewGroup, savedInstanceState: Bundle?): View

    protected abstract fun onContentCreated(contentView: View, savedInstanceState: Bundle?)

    protected open fun setTitle(@StringRes id: Int) {
        titleView?.setText(id)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // 不调用父类实现
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val layout = LinearLayout(inflater.context)
        layout.orientation = LinearLayout.VERTICAL
        val parent: ViewGroup = layout
        // 创建标题栏
        val titleBar = createTitleBar(inflater, parent, savedInstanceState)
        // Skips the add when the bar is the layout itself or already attached. A detached bar from
        // an override is appended.
        if (titleBar.parent == null && titleBar !== layout) {
            layout.addView(titleBar)
        }
        // 创建内容视图
        val contentView = createContentView(inflater, parent, savedInstanceState)
        // addView throws if the content view already has a parent, so createContentView must
        // return it unattached.
        layout.addView(contentView)
        onContentCreated(layout, savedInstanceState)
        return layout
    }

}
