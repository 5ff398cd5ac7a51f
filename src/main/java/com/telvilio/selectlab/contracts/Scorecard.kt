/*
 * Serializable record of one candidate's raw score rows and reference lines; generatedAt comes
 * from isoNow() when no value is passed.
 */
package com.telvilio.selectlab.contracts

import kotlinx.serialization.Serializable

@Serializable
data class Scorecard(
    val candidate: CandidateRef,
    val rows: List<RawScoreRow>,
    val lines: List<ReferenceLine>,
    val generatedAt: String = isoNow(),
)
