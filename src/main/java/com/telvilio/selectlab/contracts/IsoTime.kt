/*
 * Gives the current wall-clock time as ISO-8601 text in UTC, the timestamp every record carries.
 */
package com.telvilio.selectlab.contracts

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/** Current time as ISO-8601 UTC text with milliseconds, for example "2026-01-31T08:05:09.120Z". */
fun isoNow(): String =
    SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
        .apply { timeZone = TimeZone.getTimeZone("UTC") }
        .format(Date())
