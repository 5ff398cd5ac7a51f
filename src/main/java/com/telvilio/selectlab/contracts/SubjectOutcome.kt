package com.telvilio.selectlab.contracts

import kotlinx.serialization.Serializable

/**
 * A subject's result, always carrying its [validity].
 *
 * [raw] is the measured value with its [unit], or null when there is none; [display] is the
 * text shown for the result.
 *
 * [derived] holds secondary measures of the subject by name. Empty when the subject has nothing
 * to show beyond [raw].
 */
@Serializable
data class SubjectOutcome(
    val subjectId: String,
    val raw: Double?,
    val unit: String,
    val display: String,
    val detail: String,
    val validity: ValidityVerdict,
    val note: String = "",
    val derived: Map<String, Double> = emptyMap(),
)
