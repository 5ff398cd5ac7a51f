/*
 * Serializable consent record for a candidate, where omitted fields take defaults and grantedAt is
 * computed by isoNow() when the record is built.
 */
package com.telvilio.selectlab.contracts

import kotlinx.serialization.Serializable

@Serializable
data class ConsentRecord(
    val candidateId: String,
    val guardianVerified: Boolean = false,
    val scope: String = "",
    val grantedAt: String = isoNow(),
    val revokedAt: String? = null,
)
