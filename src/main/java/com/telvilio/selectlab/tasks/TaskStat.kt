/*
 * Descriptive statistics over lists of doubles. For empty input, median returns NaN while mean
 * returns 0.0.
 */
package com.telvilio.selectlab.tasks

import kotlin.math.sqrt

object TaskStat {
    fun median(a: List<Double>): Double { if (a.isEmpty()) return Double.NaN; val s = a.sorted(); val mid = s.size / 2; return if (s.size % 2 == 1) s[mid] else (s[mid - 1] + s[mid]) / 2 }
    fun mean(a: List<Double>): Double = if (a.isEmpty()) 0.0 else a.average()
    /**
     * Sample standard deviation with an n−1 divisor. Fewer than two values give 0.0.
     */
    fun sd(a: List<Double>): Double { if (a.size < 2) return 0.0; val m = mean(a); return sqrt(a.sumOf { (it - m) * (it - m) } / (a.size - 1)) }
    /**
     * Coefficient of variation as a percentage of the mean.
     */
    fun cv(a: List<Double>): Double { val m = mean(a); return if (m != 0.0) sd(a) / m * 100 else 0.0 }
}
