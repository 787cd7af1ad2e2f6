/*
 * Declares a person-search screen and a base delegate that wires its input, buttons and suggestion
 * popup. Every edit updates keyword and resets searchId to -1, and a non-empty one calls
 * startSearch. showResults fills the popup, and picking a suggestion fills the input, stores the
 * person's userId in searchId and calls submitSearch. The suppressSearch flag is shared by the
 * popup click and the text watcher, and it keeps that fill from restarting the search or resetting
 * searchId.
 */
package com.dortatec.business.statics.search

import android.app.Activity
import android.text.Editable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.dortatec.business.R
import com.dortatec.business.base.LoadingView
import com.dortatec.business.supports.getString2
import com.dortatec.business.supports.hideKeyboard
import com.dortatec.business.supports.setGone
import com.dortatec.business.supports.setVisible
import com.dortatec.business.widget.input.SimpleTextWatcher
import com.dortatec.sdk.coupon.coupon.statistics.SendMan

/**
 * 搜索界面
 *
 */
interface SearchView : LoadingView {

    fun startSearch()

    /**
     * Called on the IME search or done action, on the search button and on a suggestion click; the
     * first two only fire with non-empty input.
     */
    fun submitSearch()

    val keyword: String

    /**
     * 搜索的人员ID，-1表示没有
     */
    val searchId: Long

    fun showResults(persons: MutableList<SendMan>)

    abstract class SearchDelegate : LoadingView.LoadingViewImpl(), SearchView {
        private lateinit var searchInput: EditText
        private lateinit var clearText: ImageView
        // Set just before a suggestion fills the input; the next afterTextChanged reads it and
        // then clears it.
        private var suppressSearch: Boolean = false
        override var keyword: String = ""
        override var searchId: Long = -1L

        override fun initDialog(container: Activity) {
            super.initDialog(container)
            val back = container.findViewById<ImageView>(R.id.back)
            searchInput = container.findViewById(R.id.input)
            clearText = container.findViewById(R.id.delete)
            val search = container.findViewById<TextView>(R.id.search)
            val searchIcon = container.findViewById<View>(R.id.search_icon)

            searchIcon.setVisible(true)

            searchInput.hint = getString2(R.string.search_man_hint)
            searchInput.requestFocus()
            // Search and done actions with text store the text in the intent and submit, consuming
            // the event; other actions, or empty input, return false so the system handles them.
            searchInput.setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
                    val text = searchInput.text.toString()
                    if (!TextUtils.isEmpty(text)) {
                        putKeywordExtra(text)
                        submitSearch()
                        return@setOnEditorActionListener true
                    }
                }
                return@setOnEditorActionListener false
            }

            searchInput.addTextChangedListener(textWatcher)
            // Unlike the IME action, this path does not write the keyword into the intent extra.
            search.setOnClickListener {
                val text = searchInput.text.toString()
                if (!TextUtils.isEmpty(text)) {
                    submitSearch()
                }
            }
            // Clearing fires the watcher with empty text, which hides this button and resets
            // searchId to -1 without starting a search.
            clearText.setOnClickListener {
                searchInput.text = null
            }
            back.setOnClickListener {
                hostActivity.hideKeyboard()
                hostActivity.finish()
            }
            // The flag is raised first so the watcher ignores the setText; searchId is assigned
            // after it, so submitSearch sees the chosen userId.
            guessManWindow.setItemClick {
                suppressSearch = true
                searchInput.setText(it.name)
                searchInput.setSelection(it.name.length)
                searchId = it.userId
                submitSearch()
            }
        }

        private fun putKeywordExtra(keyword: String) {
            hostActivity.intent.putExtra("key", keyword)
        }

        // Built on first access, which is the setItemClick call in initDialog, and anchored to the
        // action bar view.
        private val guessManWindow by lazy {
            GuessManPopup(hostActivity, hostActivity.findViewById<ViewGroup>(R.id.action_bar_view))
        }

        // An empty list leaves the popup untouched.
        override fun showResults(persons: MutableList<SendMan>) {
            if (persons.isNotEmpty()) {
                guessManWindow.showData(persons)
            }
        }

        private val textWatcher = object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                keyword = s.toString()
                clearText.setGone(s.isEmpty())
                if (!suppressSearch) {
                    searchId = -1L
                }
                if (s.toString().isNotEmpty() && !suppressSearch) {
                    startSearch()
                }
                suppressSearch = false
            }
        }
    }
}
