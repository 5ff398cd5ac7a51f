/*
 * Serializable record pairing two string lists, reached and below, with summary and
 * honesty-statement text.
 */
package com.telvilio.selectlab.contracts

import kotlinx.serialization.Serializable

@Serializable
data class Verdict(
    val reached: List<String>,
    val below: List<String>,
    val summary: String,
    val honestyStatement: String,
)
