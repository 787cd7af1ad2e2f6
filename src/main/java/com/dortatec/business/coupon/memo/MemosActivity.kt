/*
 * Hosts the memo-entry screen and hands the entered memos back to whichever activity started it.
 * The companion builders copy the memos into a string array under "memos" and can also add a
 * car-in-time flag and a plate object. The anonymous presenter reads those extras and builds the
 * form. On confirm it returns the memos and the plate object as this activity's result, then
 * finishes. initActionBar must run before initDialog, because initDialog depends on the flag and
 * memos that initActionBar loads.
 */
package com.dortatec.business.coupon.memo

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.dortatec.business.R
import com.dortatec.business.base.BaseActivity
import com.dortatec.business.supports.Constants
import com.dortatec.business.supports.SparseSerializableArray
import com.dortatec.sdk.coupon.plate.PlateObject

class MemosActivity : BaseActivity() {

    private val presenter = object : MemosContract.MemosPresenter() {

        override fun getHostActivity(): Activity = this@MemosActivity

        // The keys "memos" and "car_in_time" match the ones the builders write, so the caller
        // reads the result under the same names it sent.
        override fun saveMemos(memos: Array<String>, plateObject: PlateObject?) {
            val intent = Intent()
            intent.putExtra("memos", memos)
            // 需要返回选择的time
            intent.putExtra("car_in_time", plateObject)
            setResult(Constants.ResultCode.success(), intent)
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_input_memos)
        // This call loads the intent extras into the presenter, so it has to come before
        // initDialog.
        presenter.initActionBar(titleBar)

        presenter.initDialog(this)
    }

    companion object {

        fun createIntent(activity: Activity, memos: SparseSerializableArray<String>): Intent {
            val intent = Intent(activity, MemosActivity::class.java)
            // Each slot from 0 to size()-1 is filled from get(i). With an empty collection, 0..-1
            // is an empty range, so an empty array is sent.
            val s = arrayOfNulls<String>(memos.size())
            for (i in 0..memos.size() - 1) {
                s[i] = memos.get(i)
            }
            intent.putExtra("memos", s)
            return intent
        }

        fun createIntentWithCarInTime(
                activity: Activity, memos: SparseSerializableArray<String>,
                plateObject: PlateObject?
        ): Intent {
            val intent = Intent(activity, MemosActivity::class.java)
            val s = arrayOfNulls<String>(memos.size())
            for (i in 0..memos.size() - 1) {
                s[i] = memos.get(i)
            }
            intent.putExtra("memos", s)
            // This flag tells the presenter to show the car-in-time row, but only in hotel mode.
            intent.putExtra("is_fill_car_time", true)
            intent.putExtra("car_in_time", plateObject)
            return intent
        }
    }
}
