/*
 * Maps phase constants to and from their camelCase wire strings, and marks RUNNING as the only
 * measuring phase.
 */
package com.telvilio.selectlab.contracts

/**
 * Normalized phase identifiers with their wire names.
 * Unknown wire names map to `CHECK_IN`.
 */
enum class Phase(val wire: String) {
    CHECK_IN("checkIn"),
    CONSENT("consent"),
    CALIBRATION("calibration"),
    BRIEF("brief"),
    RUNNING("running"),
    RESULT("result"),
    REPORT("report"),
    GUARDIAN("guardian"),
    RETEST("retest"),
    PRIVACY("privacy");

    val isMeasuring: Boolean get() = this == RUNNING

    companion object {
        /**
         * The wire match is exact and case-sensitive, unlike PageState.from, so "Running" yields
         * CHECK_IN.
         */
        fun from(wire: String): Phase = entries.firstOrNull { it.wire == wire } ?: CHECK_IN
    }
}
