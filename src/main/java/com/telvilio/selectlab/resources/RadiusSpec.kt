/*
 * Holds four serializable radius sizes, defaulting to 0, 4, 8 and 16.
 */
package com.telvilio.selectlab.resources

import kotlinx.serialization.Serializable

/**
 * Defaults let decoding accept input that omits any of these properties.
 */
@Serializable
data class RadiusSpec(
    val none: Int = 0,
    val small: Int = 4,
    val medium: Int = 8,
    val large: Int = 16,
)
