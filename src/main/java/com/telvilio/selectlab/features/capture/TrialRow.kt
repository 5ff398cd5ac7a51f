/*
 * Holds one trial's captured record as a serializable value, with timing, correctness and metric
 * left nullable so a trial can be stored without a response.
 */
package com.telvilio.selectlab.features.capture

import kotlinx.serialization.Serializable

/**
 * kotlinx.serialization generates the serializer here; fields with defaults may be missing when
 * decoding and then take those defaults.
 */
@Serializable
data class TrialRow(
    val candidateId: String,
    val subjectId: String,
    val domain: String,
    val round: Int,
    val trialIndex: Int,
    val stimulusOnsetUptime: Double? = null,
    val responseUptime: Double? = null,
    val rtMs: Double? = null,
    val correct: Boolean? = null,
    val metric: Double? = null,
    val metricUnit: String? = null,
    val invalidReason: String = "",
    val frameDrop: Boolean = false,
    val recordedAt: String = "",
    val captureState: String = "unverified"
)
