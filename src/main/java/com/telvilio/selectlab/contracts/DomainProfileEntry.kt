/*
 * Serializable per-domain record; the nullable ratio and reached fields have no defaults.
 */
package com.telvilio.selectlab.contracts

import kotlinx.serialization.Serializable

@Serializable
data class DomainProfileEntry(
    val domain: String,
    val ratio: Double?,
    val reached: Boolean?,
)
