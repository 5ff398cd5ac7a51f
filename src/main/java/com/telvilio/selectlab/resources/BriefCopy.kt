/*
 * Groups copy strings decoded as one serializable object.
 */
package com.telvilio.selectlab.resources

import kotlinx.serialization.Serializable

/**
 * Defaults make every key optional when decoding; absent ones become empty.
 */
@Serializable
data class BriefCopy(
    val kickerTemplate: String = "",
    val noBand: String = "",
    val lineLabel: String = "",
    val sourceLabel: String = "",
    val sourceValues: List<String> = emptyList(),
    val start: String = "",
    val skip: String = "",
)
