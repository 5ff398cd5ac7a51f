/*
 * Serializable footer settings in which every field has a default, so decoding still works when
 * keys are absent.
 */
package com.telvilio.selectlab.resources

import kotlinx.serialization.Serializable

@Serializable
data class FooterSpec(
    val text: String = "",
    val toggles: List<String> = emptyList(),
    val measuringLocked: Boolean = true,
    val minHit: Int = 44,
)
