/*
 * Extension properties that read the year, zero-based month and day of month from a Calendar.
 */
package com.dortatec.business.widget.datepicker

import java.util.Calendar

val Calendar.year: Int get() = this.get(Calendar.YEAR)
val Calendar.month: Int get() = this.get(Calendar.MONTH)
val Calendar.dayOfMonth: Int get() = this.get(Calendar.DAY_OF_MONTH)
