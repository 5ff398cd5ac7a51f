/*
 * Defaults make a missing field decode as unusable, with zero valid rounds and one total round.
 */
package com.telvilio.selectlab.contracts

import kotlinx.serialization.Serializable

@Serializable
data class ValidityVerdict(
    val usable: Boolean = false,
    val reasons: List<String> = emptyList(),
    val validRounds: Int = 0,
    val totalRounds: Int = 1,
)
