/*
 * Holds motion timings in milliseconds and easing flags, each taking its default when serialized
 * input omits it.
 */
package com.telvilio.selectlab.resources

import kotlinx.serialization.Serializable

/**
 * Property names serve directly as keys.
 */
@Serializable
data class MotionSpec(
    val microMs: Int = 120,
    val transitionMs: Int = 240,
    val easeOut: Boolean = true,
    val easeIn: Boolean = true,
    val reducedMotionFallback: String = "none",
)
