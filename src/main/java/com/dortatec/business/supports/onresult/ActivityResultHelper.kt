/*
 * Lets an AppCompatActivity start another activity and get its result as an Observable, without
 * overriding onActivityResult itself. The constructor finds or adds a headless ResultFragment
 * under the "AvoidOnResult" tag. Each observeResult call hands the Intent to that fragment, which
 * starts the activity and emits the result.
 */
package com.dortatec.business.supports.onresult

import android.content.Intent
import android.support.v7.app.AppCompatActivity
import rx.Observable

class ActivityResultHelper(activity: AppCompatActivity) {

    private val resultFragment = attachFragment(activity)

    private fun attachFragment(activity: AppCompatActivity): ResultFragment {
        // Reusing the tagged fragment keeps a single ResultFragment per activity, even when
        // several helpers are created.
        var resultFragment = findFragment(activity)
        if (resultFragment == null) {
            resultFragment = ResultFragment()
            val fm = activity.supportFragmentManager
            fm.beginTransaction()
                    .add(resultFragment, "AvoidOnResult")
                    .commitAllowingStateLoss()
            // Runs the add immediately, so the fragment is attached before any requestResult call
            // uses startActivityForResult.
            fm.executePendingTransactions()
        }
        return resultFragment
    }

    private fun findFragment(activity: AppCompatActivity): ResultFragment? {
        val fragment = activity.supportFragmentManager
                .findFragmentByTag("AvoidOnResult")
        return if (fragment is ResultFragment) fragment else null
    }

    /**
     * result callback
     */
    interface ResultCallback {
        fun onResult(resultCode: Int, data: Intent?)
    }

    // use rxjava
    fun observeResult(intent: Intent): Observable<ActivityResultInfo> {
        return resultFragment.requestResult(intent)
    }

    fun observeResult(clazz: Class<*>): Observable<ActivityResultInfo> {
        // Builds an explicit Intent, using the fragment's host activity as the Context.
        return observeResult(Intent(resultFragment.activity, clazz))
    }

}
