/*
 * Pairs each of the two capture states with its lowercase wire string.
 */
package com.telvilio.selectlab.contracts

/** Per-metric capture state with its wire value. */
enum class CaptureState(val wire: String) {
    VERIFIED("verified"),
    UNVERIFIED("unverified"),
}
