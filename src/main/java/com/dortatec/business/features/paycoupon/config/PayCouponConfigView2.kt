/*
 * Drives a list screen of pay-coupon config records on top of LoadingViewImpl. initLoadingView
 * finds the list and empty-tip views, then initRecyclerView wires the adapter's delete, swipe and
 * cell callbacks and asks for records through reloadRecords. Subclasses supply reloadRecords and
 * onRecordSelected, and results come back through showRecords, removeItem and showError, which
 * switch the empty tip on or off. Cell and swipe clicks are gated by two stored preferences,
 * online-pay support and the cached coupon types, both read fresh on each access.
 */
package com.dortatec.business.features.paycoupon.config

import android.app.Activity
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.daimajia.swipe.util.Attributes
import com.dortatec.business.R
import com.dortatec.business.app.PrefKeys
import com.dortatec.business.base.LoadingView
import com.dortatec.business.base.LoadingView.LoadingViewImpl
import com.dortatec.business.supports.UserPreferences
import com.dortatec.business.supports.getString2
import com.dortatec.business.supports.onresult.ActivityResultHelper
import com.dortatec.business.widget.listener.CouponSwipeListener
import com.dortatec.sdk.coupon.coupon.CouponType
import com.dortatec.sdk.coupon.feature.parser.FeatureSetConfigObject

interface PayCouponConfigView2 : LoadingView {

    fun removeItem(position: Int)

    fun onRecordSelected(id: Int, position: Int)

    fun showRecords(records: List<FeatureSetConfigObject.RecordsBean>?)

    fun showError(error: String)

    fun reloadRecords()

    abstract class PayCouponConfigFragment : LoadingViewImpl(), PayCouponConfigView2 {

        private lateinit var  mRecyclerView : RecyclerView
        private lateinit var  mAdapter : PayCouponConfigAdapter
        private lateinit var  mEmptyTip : TextView

        // Creates mAdapter, which every other member uses, so this must run from initLoadingView
        // first; reloadRecords is called last, once the adapter and its listeners are in place.
        private fun initRecyclerView(recyclerView: RecyclerView) {
            recyclerView.layoutManager = LinearLayoutManager(appContext)
            mAdapter = PayCouponConfigAdapter(hostActivity)
            recyclerView.adapter = mAdapter
            mAdapter.setSwipeMode(Attributes.Mode.Single)
            mAdapter.setOnDeleteListener(object : PayCouponConfigAdapter.OnDeleteListener {
                override fun onDelete(position: Int) {
                    // Looks up the record at the swiped row and hands its id, together with the
                    // row index, to the subclass's onRecordSelected; the index is kept so that
                    // removeItem can drop the same row.
                    val bean = mAdapter.validateViewType(position)
                    onRecordSelected(bean.id, position)
                }
            })

            mAdapter.setSwipeListener(object : CouponSwipeListener {
                override fun onSwipeClick(view: View?, position: Int) {
                    // Opening a record's QR code needs online pay; the record itself is passed to
                    // that screen under the extra key "data".
                    if (isOnlinePayUnsupported) {
                        showSuccessToast(getString2(R.string.no_support_online_pay))
                    } else {
                        com.github.lanvetix.fast.app.ActivityStarter.start(hostActivity, PayCouponConfigQrCodeActivity::class.java) {
                            it.putExtra("data", mAdapter.validateViewType(position))
                        }
                    }
                }
            })
            mAdapter.setOnCellClickListener(object : PayCouponConfigAdapter.OnCellClickListener {
                override fun onCellClick(view: View?) {
                    val tipsMsg: String
                    // The discount-only check comes first, so a user whose only type is DISCOUNT
                    // sees the permission message even when online pay is also unsupported; only
                    // when both checks pass does the add screen open, and the early return skips
                    // the toast.
                    if (isOnlyDiscountType) {
                        tipsMsg = hostActivity.getString(R.string.user_no_premission)
                    } else if (isOnlinePayUnsupported) {
                        tipsMsg = getString2(R.string.no_support_online_pay)
                    }else{
                        /**
                         * 启动配置优惠券界面
                         */
                        startAddConfigActivity()
                        return
                    }
                    showSuccessToast(tipsMsg)
                }
            })
            reloadRecords()
        }

        private val couponTypes: List<CouponType>
            get() = UserPreferences.getStoredCouponTypes()

        private fun startAddConfigActivity() {
            // Records are reloaded only when the add screen ends with RESULT_OK; a cancelled add
            // leaves the list as it is.
            ActivityResultHelper(hostActivity as AppCompatActivity)
                    .observeResult(PayCouponAddConfigActivity::class.java)
                    .filter { it.resultCode == Activity.RESULT_OK }
                    .subscribe { reloadRecords() }
        }

        private val isOnlinePayUnsupported: Boolean
            get() : Boolean {
                // A missing preference reads as false, so online pay counts as unsupported until
                // the flag is stored as true.
                return !UserPreferences.getBoolean(PrefKeys.supportOnlinePay, false)
            }

        private val isOnlyDiscountType: Boolean
            get() : Boolean {
                val types = couponTypes
                // True only for exactly one stored type equal to DISCOUNT: [DISCOUNT] gives true,
                // while [DISCOUNT, another] or an empty list gives false, and the size check keeps
                // types[0] from being read on an empty list.
                return types.size == 1 && types[0] == CouponType.DISCOUNT
            }


        override fun removeItem(position: Int) {
            mAdapter.removeRecord(position)
            if (mAdapter.bodyCount == 0) {
                mEmptyTip.visibility = View.VISIBLE
            }
        }

        override fun showRecords(records: List<FeatureSetConfigObject.RecordsBean>?) {
            dismissLoading()
            // A null or empty list shows the empty tip and leaves the adapter as it is; loading is
            // dismissed in either case.
            if (records != null && !records.isEmpty()) {
                mEmptyTip.visibility = View.GONE
                mAdapter.setRecords(records)
            } else {
                mEmptyTip.visibility = View.VISIBLE
            }
        }

        override fun showError(error: String) {

            mEmptyTip.visibility = View.VISIBLE
        }

        override fun initLoadingView(container: View) {
            super.initLoadingView(container)
            mRecyclerView = com.github.lanvetix.fast.finder.ViewFinder.findView<RecyclerView>(R.id.recycleList, container)
            mEmptyTip = com.github.lanvetix.fast.finder.ViewFinder.findView<TextView>(R.id.empty_tip, container)
            initRecyclerView(mRecyclerView)
        }

        companion object
    }
}
