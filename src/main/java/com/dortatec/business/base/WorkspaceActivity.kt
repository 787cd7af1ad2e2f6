/*
 * Activity that shows one fragment in the container of a single-workspace layout. showWorkspace
 * swaps that fragment in under a fixed tag.
 */
package com.dortatec.business.base

import android.os.Bundle
import android.support.v4.app.Fragment
import com.dortatec.business.R

/**
 * 工作区内容Activity
 */
abstract class WorkspaceActivity : BaseActivity() {

    private val workspaceFragment: Fragment by lazy {
        supportFragmentManager.findFragmentByTag(WORKSPACE_FRAGMENT_TAG) as Fragment
    }

    protected fun showWorkspace(workspaceFragment: Fragment) {
        // commitAllowingStateLoss lets the replace go through after state is saved. The cost is
        // that the change is lost if the activity is later restored.
        supportFragmentManager.beginTransaction()
                .replace(R.id.container, workspaceFragment, WORKSPACE_FRAGMENT_TAG)
                .commitAllowingStateLoss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.view_workspace_single)
    }

    companion object {
        const val WORKSPACE_FRAGMENT_TAG = "com.dortatec.single.workspace"
    }

}
