/*
 * Gives a monotonic time in seconds from the device uptime counter, for measuring intervals.
 */
package com.telvilio.selectlab.contracts

import android.os.SystemClock

/**
 * 单调时钟（秒）—— Android `SystemClock.uptimeMillis() / 1000.0`。
 *
 * [SystemClock.uptimeMillis] 为开机后单调毫秒，不受挂钟回拨影响。
 */
object MonotonicClock {
    /**
     * Dividing by 1000.0 keeps milliseconds as a fraction, so 1500 ms becomes 1.5.
     */
    fun nowSeconds(): Double = SystemClock.uptimeMillis() / 1000.0
}
