/*
 * Serializable pair of string lists, each empty when missing from decoded input.
 */
package com.telvilio.selectlab.resources

import kotlinx.serialization.Serializable

@Serializable
data class StatesSpec(
    val controlSix: List<String> = emptyList(),
    val pageNine: List<String> = emptyList(),
)
