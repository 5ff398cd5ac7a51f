/*
 * Serializable reference to the candidate being assessed; generate() draws a fresh numeric id, the
 * token the check-in plate shows.
 */
package com.telvilio.selectlab.contracts

import kotlin.random.Random
import kotlinx.serialization.Serializable

@Serializable
data class CandidateRef(val id: String) {
    companion object {
        /** A new candidate with an eight-digit id, zero-padded, so 4211 gives "00004211". */
        fun generate(): CandidateRef = CandidateRef("%08d".format(Random.nextInt(100_000_000)))
    }
}
