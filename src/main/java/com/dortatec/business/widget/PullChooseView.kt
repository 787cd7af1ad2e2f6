/*
 * Builds a horizontal bar of equal-width tabs, one per map key, with thin dividers between them.
 * Tapping a tab records its index in selectedIndex, tells labelClickListener, and opens or closes
 * that tab's SingleTopListDialog listing the key's values. The shared ItemSelectCallback uses
 * selectedIndex to know which tab it serves. On a selection it reports the tab and item indexes
 * and replaces the tab's label. On dismissal it restores the tab's look and resets selectedIndex
 * to -1.
 */
package com.dortatec.business.widget

import android.app.Activity
import android.content.Context
import android.os.Build
import android.support.annotation.RequiresApi
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dortatec.business.R
import com.dortatec.business.supports.DensityUtils
import com.dortatec.business.supports.getColor
import com.dortatec.business.supports.getDrawable
import com.dortatec.business.supports.hideKeyboard
import com.dortatec.business.supports.inflate2
import com.dortatec.business.widget.toplistdialog.SingleTopListDialog
import com.dortatec.business.widget.toplistdialog.SingleTopListDialog.SingleListener

class PullChooseView : LinearLayout {

  constructor(context: Context) : super(context) {
    init(context)
  }

  constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
    init(context)
  }

  constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
    init(context)
  }

  @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
  constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
    init(context)
  }

  private val groups = HashMap<String, List<String>>()
  private val itemViews = arrayListOf<View>()
  /**
   * -1 means no tab is active. The click handler sets it, and onDismiss2 clears it.
   */
  private var selectedIndex = -1
  private val itemCallback = ItemSelectCallback()

  private var listener: ((groupIndex: Int, itemIndex: Int) -> Unit)? = null
  private var labelClickListener: LabelClickListener? = null

  private fun init(context: Context) {
    orientation = HORIZONTAL
    setBackgroundDrawable(getDrawable(R.drawable.divider_bottom))
  }

  private fun getLabelAt(index: Int): TextView {
    // This throws if index is outside itemViews, which is why the callbacks check for -1 first.
    return itemViews[index].findViewById<TextView>(R.id.label)
  }

  private fun getArrowAt(index: Int): ImageView {
    return itemViews[index].findViewById<ImageView>(R.id.arrow)
  }

  fun addItems(activity: Activity, groupItems: Map<String, List<String>>) {
    // Tab indexes follow the map's iteration order. For mapOf("A" to a, "B" to b, "C" to c), the
    // tabs get 0, 1 and 2, and dividers follow 0 and 1.
    var i = 0
    groupItems.entries.forEach { entry ->
      groups.put(entry.key, entry.value)
      addItem(entry, activity, i)
      addDivider(groupItems, i)
      i++
    }
  }

  fun setOnLabelClickListener(labelClickListener: LabelClickListener) {
    this.labelClickListener = labelClickListener
  }

  fun setOnListener(listener: (groupIndex: Int, itemIndex: Int) -> Unit) {
    this.listener = listener
  }

  private fun addItem(entry: Map.Entry<String, List<String>>, activity: Activity, index: Int) {
    val wc = inflate2(R.layout.view_pull_choose_item)
    // A width of 0 with weight 1 splits the bar equally between tabs. -1 is MATCH_PARENT height.
    val params = LayoutParams(0, -1)
    params.weight = 1F
    val label = wc.findViewById<TextView>(R.id.label)
    label.text = entry.key
    itemViews.add(wc)
    addView(wc, params)
    // Each tab creates its dialog once and keeps it, so later taps on the same tab toggle that
    // same instance.
    val dialog = SingleTopListDialog<String>(activity, listener = itemCallback)
    wc.setOnClickListener {
      // selectedIndex is set before toggleItem so that getLabelAt and getArrowAt there address
      // this tab.
      selectedIndex = index
      labelClickListener?.onLabelClicked(index)
      toggleItem(dialog, activity, entry, wc, label)
    }
  }

  private fun toggleItem(dialog: SingleTopListDialog<String>, activity: Activity, entry: Map.Entry<String, List<String>>, itemView: View, label: TextView) {
    hideKeyboard(activity)
    if (dialog.isShowing) {
      dialog.dismiss()
    } else {
      // The current label text is passed, which after a selection is the chosen item rather than
      // the group key.
      dialog.show(entry.value, itemView, label.text.toString())
      getLabelAt(selectedIndex).isSelected = true
      getArrowAt(selectedIndex).setImageResource(R.mipmap.icon_arrow_theme)
    }
  }

  private fun addDivider(groupItems: Map<String, List<String>>, index: Int) {
    // The divider is skipped for the last index, so one group gets none and n groups get n-1.
    if (groupItems.size > 1 && index < groupItems.size - 1) {
      val v = View(context)
      v.setBackgroundColor(getColor(R.color.divider_light))
      // The divider is 1dp wide and fills the height minus 15dp at top and bottom.
      val p = LayoutParams(DensityUtils.dpToPx(context, 1), -1)
      p.topMargin = DensityUtils.dpToPx(context, 15)
      p.bottomMargin = DensityUtils.dpToPx(context, 15)
      addView(v, p)
    }
  }

  inner class ItemSelectCallback : SingleListener<String> {

    override fun onItemSelected(item: String, position: Int) {
      if (selectedIndex != -1) {
        // position is the item's index within the tab's value list, so tab 1, third item, gives
        // (1, 2).
        listener?.invoke(selectedIndex, position)
        getLabelAt(selectedIndex).text = item
      }
    }

    override fun onDismiss2() {
      if (selectedIndex != -1) {
        getLabelAt(selectedIndex).isSelected = false
        getArrowAt(selectedIndex).setImageResource(R.mipmap.icon_arrow)
      }
      selectedIndex = -1
      // onCleared fires on every dismissal, even when no tab was active.
      labelClickListener?.onCleared()
    }
  }

  interface LabelClickListener {
    fun onCleared()
    fun onLabelClicked(index: Int)
  }

}
