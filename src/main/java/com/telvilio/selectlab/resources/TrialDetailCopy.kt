/*
 * Serializable group of four strings, each decoding to empty when its key is absent.
 */
package com.telvilio.selectlab.resources

import kotlinx.serialization.Serializable

@Serializable
data class TrialDetailCopy(
    val validTrials: String = "",
    val counts: String = "",
    val rawValue: String = "",
    val derived: String = "",
)
