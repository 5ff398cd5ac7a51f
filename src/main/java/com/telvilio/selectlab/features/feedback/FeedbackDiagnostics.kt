/*
 * Keeps a per-cue counter that the player bumps each time it plays, starts or stops a sound; the
 * self-check string reads it back.
 */
package com.telvilio.selectlab.features.feedback

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

/** 记录各线索的触发次数，供冒烟自检。 */
object FeedbackDiagnostics {
    private val counts = ConcurrentHashMap<String, AtomicInteger>()

    fun note(cue: String) {
        counts.getOrPut(cue) { AtomicInteger(0) }.incrementAndGet()
    }

    /**
     * Zero for a cue that was never noted.
     */
    fun count(cue: String): Int = counts[cue]?.get() ?: 0

    fun snapshot(): Map<String, Int> = counts.mapValues { it.value.get() }

    fun reset() = counts.clear()
}
