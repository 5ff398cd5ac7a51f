/*
 * Carries dark and light opacity values; any key missing from the input falls back to its default.
 */
package com.telvilio.selectlab.resources

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * SerialName maps the hyphenated keys, which are invalid as Kotlin names, onto these properties.
 */
@Serializable
data class MeasuringCineSpec(
    @SerialName("keyArtOpacity-dark") val keyArtOpacityDark: Double = 0.20,
    @SerialName("keyArtOpacity-light") val keyArtOpacityLight: Double = 0.06,
    @SerialName("veil-dark") val veilDark: Double = 0.74,
    @SerialName("veil-light") val veilLight: Double = 0.10,
)
