/*
 * Bundles a scoring outcome: optional raw value, named derived values, detail text, validity
 * verdict and note.
 */
package com.telvilio.selectlab.tasks

import com.telvilio.selectlab.contracts.ValidityVerdict

data class ComputedScore(
    val raw: Double?, val derived: Map<String, Double> = emptyMap(),
    val detail: String, val validity: ValidityVerdict, val note: String = "",
)
