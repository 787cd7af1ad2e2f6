/*
 * Lets the user pick one of three sort orders for coupons of the same type, starting from the
 * order passed in by start(). The adapter draws one radio button per option and marks the one
 * whose code equals the activity's sortType. Checking a different option asks the presenter to
 * change the sort. On success sortType takes the newly selected code. On success or failure the
 * list is redrawn, so the checked button again follows sortType.
 */
package com.dortatec.business.sixnew.coupon

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.annotation.LayoutRes
import android.support.v4.content.res.ResourcesCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import com.githang.statusbar.StatusBarCompat
import com.dortatec.business.R
import com.dortatec.business.base.BaseActivity
import com.dortatec.business.base.LoadingView
import android.support.v7.widget.DividerItemDecoration

/**
 * 同类型优惠券排序
 * */
class CommonCouponSortActivity : BaseActivity() {
    companion object Launcher {

        /**
         * Extra key under which start() stores the sort code and onCreate reads it back;
         * sortTypeKey exposes it read-only.
         */
        private var typeSortKey = "type_sort_key"
        private const val SORT_DEFAULT = 1
        private const val SORT_DESC = 2

        val sortTypeKey get() = typeSortKey

        fun start(context: Context, sortType: Int) {
            Intent(context, CommonCouponSortActivity::class.java).apply {
                putExtra(sortTypeKey, sortType)
                context.startActivity(this)
            }
        }
    }

    /**
     * Sort code currently applied; it changes only in onSortSuccess, so it stays put until the
     * presenter confirms.
     */
    private var sortType = SORT_DEFAULT

    private lateinit var mListReason: RecyclerView

    private lateinit var adapter: SortOptionAdapter

    /**
     * Gives the presenter its host activity; onCreate must call initDialog on it before any sort
     * request is made.
     */
    private val activityHost = object : LoadingView.LoadingViewImpl() {
        override fun getHostActivity(): Activity {
            return this@CommonCouponSortActivity
        }
    }

    private val presenter: IndexSortContract = object : IndexSortContract.IndexSortPresenter(activityHost) {
        override fun onSortSuccess() {
            // Reads the index that the checked listener stored just before calling changeSort.
            sortType = adapter.selectedSortType
            adapter.notifyDataSetChanged()
        }

        override fun onSortFailure() {
            // Redrawing calls bindItem, which checks the button matching the unchanged sortType
            // again and resets selectedIndex to it.
            adapter.notifyDataSetChanged()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("同类型优惠券排序")
        showWhiteBackIcon()
        setContentView(R.layout.activity_common_coupon_sort)
        activityHost.initDialog(this)
        // Falls back to the default sort when the extra is missing.
        sortType = intent.getIntExtra(typeSortKey, SORT_DEFAULT)
        mListReason = findViewById(R.id.rv_reason)
        mListReason.layoutManager = LinearLayoutManager(this)
        // Orientation 1 is DividerItemDecoration.VERTICAL, matching the vertical
        // LinearLayoutManager.
        val divider = DividerItemDecoration(this@CommonCouponSortActivity, 1)
        divider.setDrawable(com.dortatec.business.supports.getDrawable(R.drawable.divider_1px_e_inset_12))
        mListReason.addItemDecoration(divider)
        adapter = SortOptionAdapter(this@CommonCouponSortActivity)
        mListReason.adapter = adapter
        // Must follow the adapter assignment, because populateOptions writes to the lateinit
        // adapter.
        populateOptions()
    }

    /**
     * List order fixes the sort code through toSortType: the first label maps to 1, the second to
     * 2, the third to 3.
     */
    fun populateOptions() {
        val option = mutableListOf<String>()
        option.add("默认排序")
        option.add("面额最大")
        option.add("面额最小")
        adapter.setOptions(option)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.unsubscribeAll()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun setContentView(@LayoutRes layoutResID: Int) {
        super.setContentView(layoutResID)
        // Sets the status bar colour each time a layout is set, so it applies after BaseActivity
        // sets up the screen.
        StatusBarCompat.setStatusBarColor(this, ResourcesCompat.getColor(resources, R.color.white, theme))
    }

    inner class SortOptionAdapter(private val mContext: Context) : RecyclerView.Adapter<SortOptionAdapter.SortViewHolder>() {

        private var options: List<String> = emptyList()

        /**
         * Index of the last option checked by the user, or of the bound option matching sortType.
         */
        private var selectedIndex = 0

        val selectedSortType get() = toSortType(selectedIndex)

        /**
         * Maps a list position to a sort code: 0 gives 1, 1 gives 2, and every other index gives
         * 3, so a fourth option would also give 3.
         */
        fun toSortType(index: Int): Int {
            return when (index) {
                0 -> SORT_DEFAULT
                1 -> SORT_DESC
                else -> 3
            }
        }

        override fun getItemCount(): Int {
            return options.size
        }

        override fun onBindViewHolder(@SuppressLint("RecyclerView") holder: SortViewHolder, position: Int) {
            // Detach the old listener so that restoring the checked state does not trigger it
            holder.view.findViewById<RadioButton>(R.id.rb_sort).setOnCheckedChangeListener(null)
            holder.bindItem(position)
            holder.view.findViewById<RadioButton>(R.id.rb_sort).setOnCheckedChangeListener { _, isChecked ->
                if (!isChecked) {
                    return@setOnCheckedChangeListener
                }
                // Recorded before the request so that onSortSuccess can read which option was
                // chosen.
                selectedIndex = position
                val newType = toSortType(position)
                // Checking the option that is already applied sends no request.
                if (newType != sortType)
                    presenter.changeSort(newType.toString())
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SortViewHolder {
            val view = LayoutInflater.from(mContext).inflate(R.layout.item_common_coupon_sort, parent, false)
            return SortViewHolder(view)
        }

        fun setOptions(list: List<String>) {
            options = list
            notifyDataSetChanged()
        }

        inner class SortViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
            private var radioButton: RadioButton = view.findViewById(R.id.rb_sort)

            fun bindItem(position: Int) {
                // The checked state comes from sortType, not from selectedIndex, so a redraw
                // always shows the applied sort.
                if (sortType == toSortType(position)) {
                    radioButton.isChecked = true
                    selectedIndex = position
                } else {
                    radioButton.isChecked = false
                }
                radioButton.text = options[position]
            }
        }
    }
}
