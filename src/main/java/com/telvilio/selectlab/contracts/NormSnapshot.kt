/*
 * Serializable count-and-status pair; absent fields decode as 0 and PENDING.
 */
package com.telvilio.selectlab.contracts

import kotlinx.serialization.Serializable

@Serializable
data class NormSnapshot(
    val n: Int = 0,
    val status: String = "PENDING",
)
