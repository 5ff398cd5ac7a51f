/*
 * Enumerates the domain codes, and the companion maps a string back to its constant.
 */
package com.telvilio.selectlab.contracts

/** Domain codes. */
enum class Domain(val code: String) {
    /**
     * Each code equals its constant's name, and the lookup is exact and case-sensitive, so "vis"
     * also falls back to VIS.
     */
    VIS("VIS"),
    RT("RT"),
    MOTOR("MOTOR"),
    MULTI("MULTI"),
    DEC("DEC"),
    GAME("GAME"),
    PRED("PRED"),
    STAB("STAB"),
    LEARN("LEARN"),
    RHY("RHY"),
    END("END"),
    SPAT("SPAT"),
    AUD("AUD"),
    BI("BI");

    companion object {
        /** Looks up a domain by its code; unknown codes fall back to [VIS]. */
        fun from(code: String): Domain = entries.find { it.code == code } ?: VIS
    }
}
