/*
 * Holds motion durations in milliseconds and the reduced-motion fallback name, copied from a
 * design-token spec.
 */
package com.telvilio.selectlab.designsystem

import com.telvilio.selectlab.resources.DesignTokensSpec

data class MotionTokens(
    val microMs: Int,
    val transitionMs: Int,
    val reducedMotionFallback: String,
) {
    companion object {
        /**
         * Values are taken as given, with no checks or defaults.
         */
        fun from(spec: DesignTokensSpec) = MotionTokens(
            microMs = spec.motion.microMs,
            transitionMs = spec.motion.transitionMs,
            reducedMotionFallback = spec.motion.reducedMotionFallback,
        )
    }
}
