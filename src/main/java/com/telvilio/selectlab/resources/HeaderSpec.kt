/*
 * Serializable pair of string lists; either list defaults to empty when missing from input.
 */
package com.telvilio.selectlab.resources

import kotlinx.serialization.Serializable

@Serializable
data class HeaderSpec(
    val elements: List<String> = emptyList(),
    val measuringHidden: List<String> = emptyList(),
)
