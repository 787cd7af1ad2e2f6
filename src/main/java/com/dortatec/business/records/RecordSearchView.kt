/*
 * Builds the search bar of a records screen and leaves the search itself to subclasses through
 * performSearch. initDialog binds the views and reads the login role once. Hotel roles get a menu
 * for choosing the search type and a different hint. Every other role gets a plain search icon.
 * The text watcher keeps searchText equal to the input, the menu sets searchType, and subclasses
 * read both when a search runs.
 */
package com.dortatec.business.records

import android.app.Activity
import android.text.Editable
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.gson.Gson
import com.dortatec.business.R
import com.dortatec.business.app.PrefKeys
import com.dortatec.business.base.LoadingView
import com.dortatec.business.supports.DensityUtils
import com.dortatec.business.supports.UserPreferences
import com.dortatec.business.supports.getString2
import com.dortatec.business.supports.hideKeyboard
import com.dortatec.business.supports.setGone
import com.dortatec.business.supports.setVisible
import com.dortatec.business.widget.input.SimpleTextWatcher
import com.dortatec.business.widget.toplistdialog.TopListDialog
import com.dortatec.sdk.coupon.user.login.Role

interface RecordSearchView : LoadingView{

    fun performSearch()

    abstract class RecordSearchViewImpl : LoadingView.LoadingViewImpl(), RecordSearchView {

        private lateinit var back: ImageView
        private lateinit var searchInput: EditText
        private lateinit var clearText: ImageView
        private lateinit var search: TextView
        private lateinit var searchTypeView: TextView
        private lateinit var searchTypeClick: LinearLayout
        // Starts empty and is rewritten by textWatcher on every edit, so it always holds the
        // current input text.
        open var searchText = ""
        // Stays PLATE_NUMBER unless the user picks another entry from the search type menu.
        open var searchType = SearchType.PLATE_NUMBER

        // 当前登录角色，读取失败时按商户处理
        private val role: Role by lazy {
            val key = PrefKeys.AppConfigStore.roleKey()
            (try {
                Gson().fromJson(UserPreferences.getString(key, ""), Role::class.java)
            } catch (ex: Exception) {
                Role.MERCHANT
            }) ?: Role.MERCHANT
        }

        // All lateinit views are bound here, so this must run before any listener fires or
        // performSearch reads a view. Reading a view earlier throws
        // UninitializedPropertyAccessException.
        override fun initDialog(container: Activity) {
            super.initDialog(container)
            back = container.findViewById(R.id.back)
            searchInput = container.findViewById(R.id.input)
            clearText = container.findViewById(R.id.delete)
            search = container.findViewById(R.id.search)
            val searchIcon = container.findViewById<ImageView>(R.id.search_icon)
            searchTypeView = container.findViewById(R.id.search_type)
            searchTypeClick = container.findViewById(R.id.search_type_click)
            // Only these four hotel roles can change the search type. For them the search icon is
            // left as it is.
            if (role == Role.HOTEL_STAFF ||
                    role == Role.HOTEL_MEETING_MANAGER ||
                    role == Role.HOTEL_MANAGER ||
                    role == Role.HOTEL_FOREGROUND) {
                searchTypeClick.setVisible(true)
                searchTypeClick.setOnClickListener {
                    showSearchTypeMenu(it)
                }
                searchInput.hint = getString2(R.string.search_number_man_hint)
            } else {
                searchIcon.setVisible(true)
            }
            searchInput.requestFocus()
            // On the keyboard's search or done action with non-empty text, the text is stored in
            // the intent and the search runs. Returning true consumes the action. Empty text or
            // any other action returns false, so the system handles it.
            searchInput.setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
                    val text = searchInput.text.toString()
                    if (!TextUtils.isEmpty(text)) {
                        putSearchKey(text)
                        performSearch()
                        return@setOnEditorActionListener true
                    }
                }
                false
            }

            searchInput.addTextChangedListener(textWatcher)

            // Empty input is ignored. With text present this runs performSearch directly.
            search.setOnClickListener {
                if (!TextUtils.isEmpty(searchInput.text.toString())) {
                    performSearch()
                }
            }
            clearText.setOnClickListener {
                // The cast picks the CharSequence overload of setText. The change then reaches
                // textWatcher, which empties searchText and hides the clear button.
                searchInput.setText(null as CharSequence?)
            }

            back.setOnClickListener {
                // The keyboard is hidden before the activity closes.
                hideKeyboard(hostActivity)
                hostActivity.finish()
            }
        }

        // Opens a list dialog of 80dp by 70dp anchored to the clicked view, offered searchTypes
        // with its first entry, a 0 and a 5dp value. A selection updates both the label, through
        // item.toString(), and searchType.
        private fun showSearchTypeMenu(v :View) {
            val topListDialog = TopListDialog(hostActivity,
                    DensityUtils.dpToPx(appContext, 80),
                    DensityUtils.dpToPx(appContext, 70),
                    object : TopListDialog.Listener<SearchType> {
                        // Dismissing the dialog needs no handling.
                        override fun onDismiss3() {

                        }

                        override fun onItemSelected(item: SearchType, position: Int) {
                            searchTypeView.text = item.toString()
                            searchType = item
                        }

                    })
            topListDialog.show(searchTypes,v,searchTypes[0],0,DensityUtils.dpToPx(appContext,5))
        }

        private fun putSearchKey(key : String){
            // Writes under "key" on the host activity's intent, so later reads of that intent see
            // the last text submitted from the keyboard.
            hostActivity.intent.putExtra("key",key)
        }

        // Order matters: index 0 is the entry handed to the dialog's show call.
        private val searchTypes = arrayListOf(
                SearchType.PLATE_NUMBER,
                SearchType.SEND_MAN
        )

        // As a property initializer this exists from construction, before initDialog attaches it.
        // It only touches clearText once text changes, which happens after binding.
        private val textWatcher = object : SimpleTextWatcher() {

            override fun afterTextChanged(s: Editable) {
                searchText = s.toString()
                clearText.setGone(s.isEmpty())
            }
        }
    }
}
