package com.telvilio.selectlab.contracts

import kotlinx.serialization.Serializable

/**
 * A reference line placed on a subject's trend chart.
 */
@Serializable
data class ReferenceLine(
    val subjectId: String,
    /** Nullable: the line may have no value. */
    val value: Double?,
    val unit: String,
    /** Provenance of the line; defaults to "L1". */
    val source: String = "L1",
    /** Whether the line is labelled as a hypothesis; defaults to true. */
    val isHypothesis: Boolean = true,
)
