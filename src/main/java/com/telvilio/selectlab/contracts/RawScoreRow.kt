/*
 * Holds one serializable score row: a subject's named measurement with optional raw value, rounds,
 * variance and validity verdict.
 */
package com.telvilio.selectlab.contracts

import kotlinx.serialization.Serializable

/**
 * Rounds, variance and note fall back to their defaults when absent from decoded input.
 */
@Serializable
data class RawScoreRow(
    val subjectId: String,
    val domain: String,
    val name: String,
    val raw: Double?,
    val unit: String,
    val rounds: List<Double> = emptyList(),
    val variance: Double? = null,
    val validity: ValidityVerdict,
    val note: String = "",
)
