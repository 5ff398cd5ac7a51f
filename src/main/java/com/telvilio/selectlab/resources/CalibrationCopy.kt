/*
 * Groups strings and a list of strings into one serializable value, with every field defaulting to
 * empty.
 */
package com.telvilio.selectlab.resources

import kotlinx.serialization.Serializable

/**
 * The defaults let kotlinx.serialization decode input that leaves out any of these keys.
 */
@Serializable
data class CalibrationCopy(
    val kicker: String = "",
    val title: String = "",
    val labels: List<String> = emptyList(),
    val note: String = "",
    val primary: String = "",
)
