/*
 * Enumerates retest outcomes, each paired with a wire string identical to its constant name.
 */
package com.telvilio.selectlab.contracts

/**
 * State of a retest result, each carrying its wire value.
 */
enum class RetestState(val wire: String) {
    NO_DATA("NO_DATA"),

    NO_VALID_PAIR("NO_VALID_PAIR"),

    INSUFFICIENT_SAMPLE("INSUFFICIENT_SAMPLE"),

    ZERO_VARIANCE("ZERO_VARIANCE"),

    OK("OK"),
}
