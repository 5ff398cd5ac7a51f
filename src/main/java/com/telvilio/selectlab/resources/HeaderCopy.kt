/*
 * Serializable header text whose two fields default to empty when their keys are absent.
 */
package com.telvilio.selectlab.resources

import kotlinx.serialization.Serializable

@Serializable
data class HeaderCopy(
    val brand: String = "",
    val statusLabel: String = "",
)
