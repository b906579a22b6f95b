/*
 * Formats the current time as strings in the device's default time zone and counts whole days
 * between two dates; Locale.ENGLISH keeps the digits ASCII whatever the device language.
 */
package com.brilavia.utility

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

class WaDate {
    companion object {
        fun getCurrentDate(): String {
            val calendar = Calendar.getInstance()
            val date = calendar.time
            val dateFormat: DateFormat =
                SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
            return dateFormat.format(date)
        }

        val currentDatetwo: String? get() {
            val calendar = Calendar.getInstance()
            val date = calendar.time
            val dateFormat: DateFormat =
                SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH)
            return dateFormat.format(date)
        }
        /**
         * Truncates toward zero: d2 36 hours after d1 gives 1, and d2 before d1 gives a negative
         * count.
         */
        fun getDifferenceDays(d1: Date, d2: Date): Long {
            val diff: Long = d2.time - d1.time
            return TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS)
        }
    }


}
