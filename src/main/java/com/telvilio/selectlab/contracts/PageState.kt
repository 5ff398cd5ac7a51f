/*
 * Enumerates page display states and parses them leniently from strings.
 */
package com.telvilio.selectlab.contracts

/**
 * Global page state.
 * [from] matches names case-insensitively and falls back to `NORMAL`.
 */
enum class PageState {
    NORMAL, EMPTY, LOADING, OFFLINE, ERROR, PERMISSION, END, ZERO, FEEDBACK;

    companion object {
        /**
         * Linear scan in declaration order, comparing names with ignoreCase.
         */
        fun from(s: String): PageState = entries.firstOrNull { it.name.equals(s, true) } ?: NORMAL
    }
}
