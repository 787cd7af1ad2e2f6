package com.dortatec.business.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import com.dortatec.business.R
import com.dortatec.business.supports.DensityUtils
import com.dortatec.sdk.coupon.user.meeting.MeetingStatus

class MeetingValueTextView : TextView {

  constructor(context: Context) : this(context, null)
  constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
  /**
   * Only this constructor sets the padding of 3dp horizontal and 2dp vertical. The other two
   * constructors delegate here, so every instance gets it.
   */
  constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
    setPadding(
        DensityUtils.dpToPx(context, 3),
        DensityUtils.dpToPx(context, 2),
        DensityUtils.dpToPx(context, 3),
        DensityUtils.dpToPx(context, 2)
    )
  }

  /**
   * Each status sets the background, text and color together, so a reused view shows nothing left
   * over from the previous status.
   */
  fun updateStatus(status: MeetingStatus) {
    when (status) {
      MeetingStatus.OFF -> {
        setBackgroundResource(R.drawable.tag_meeting_status_gray)
        setText(R.string.meeting_off)
        setTextColor(context.resources.getColor(R.color.light_text_color))
      }
      MeetingStatus.UN_START -> {
        setBackgroundResource(R.drawable.tag_meeting_status_yellow)
        setText(R.string.meeting_un_start)
        setTextColor(context.resources.getColor(R.color.meeting_un_start))
      }
      MeetingStatus.ON -> {
        setBackgroundResource(R.drawable.tag_meeting_status_green)
        setText(R.string.meeting_on)
        setTextColor(context.resources.getColor(R.color.meeting_on))
      }
      // ALL only filters the list; no meeting has it, and the tag is left as it is.
      MeetingStatus.ALL -> Unit
    }
  }
}
