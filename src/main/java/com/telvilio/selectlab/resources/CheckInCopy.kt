/*
 * Groups fourteen named text strings into one serializable value, with each string defaulting to
 * empty when it is not given.
 */
package com.telvilio.selectlab.resources

import kotlinx.serialization.Serializable

/**
 * Because every property has a default, kotlinx.serialization treats each key as optional, so
 * decoding input that lacks any key still succeeds.
 */
@Serializable
data class CheckInCopy(
    val kicker: String = "",
    val title: String = "",
    val desc: String = "",
    val metaModeLabel: String = "",
    val metaMode: String = "",
    val metaNormLabel: String = "",
    val metaNorm: String = "",
    val gradeLink: String = "",
    val honest: String = "",
    val primary: String = "",
    val heroOverlay: String = "",
    val heroCount: String = "",
    val metaCount: String = "",
    val metaScale: String = "",
)
