/*
 * Lists the states a control can be in, with lenient parsing from text.
 */
package com.telvilio.selectlab.contracts

enum class ControlState {
    NORMAL, PRESSED, DISABLED, LOADING, SELECTED, ERROR;

    companion object {
        /**
         * Matches names ignoring case, so "loading" gives LOADING; empty or unknown text yields
         * NORMAL.
         */
        fun from(s: String) = entries.firstOrNull { it.name.equals(s, ignoreCase = true) } ?: NORMAL
    }
}
