/*
 * Serializable per-phase presentation record whose fields all have defaults, so partial payloads
 * still decode.
 */
package com.telvilio.selectlab.contracts

import kotlinx.serialization.Serializable

@Serializable
data class PhaseEntry(
    val phase: String = "",
    val view: String = "",
    val backdrop: String = "",
    val sidebar: Boolean = true,
    val hudData: Boolean = true,
    val status: String = "",
    val measurementMode: Boolean = false,
)
