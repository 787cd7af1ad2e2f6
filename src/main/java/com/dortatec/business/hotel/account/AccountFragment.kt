/*
 * Hosts the account screen by delegating to an AccountViewBase that borrows this fragment's host
 * activity: the title bar is set up through setupActionBar and the content through
 * initLoadingView.
 */
package com.dortatec.business.hotel.account

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dortatec.business.R
import com.dortatec.business.base.TitleBarFragment

class AccountFragment : TitleBarFragment() {


    private val activityProvider = object : AccountView.AccountViewBase() {
        override fun getHostActivity(): Activity {
            return  this@AccountFragment.hostActivity
        }
    }

    override fun createTitleBar(inflater: LayoutInflater, parent: ViewGroup, savedInstanceState: Bundle?): View {
        // With a non-null parent, inflate attaches the layout and returns parent itself, so
        // setupActionBar searches the whole parent for its views.
        val actionBar = inflater.inflate(R.layout.action_message, parent)
        activityProvider.setupActionBar(actionBar)
        return actionBar
    }

    override fun onContentCreated(rootView: View, savedInstanceState: Bundle?) {
        activityProvider.initLoadingView(rootView)
    }

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_hotel_accounts, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
