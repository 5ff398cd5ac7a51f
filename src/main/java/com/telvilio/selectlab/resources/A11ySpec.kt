/*
 * Serializable settings record whose fields all have defaults, so decoding accepts input with any
 * key missing.
 */
package com.telvilio.selectlab.resources

import kotlinx.serialization.Serializable

@Serializable
data class A11ySpec(
    val minHit: Int = 44,
    val largeTextScale: Double = 1.28,
    val defaultAppearance: String = "dark",
    val tabularFigures: Boolean = true
)
