/*
 * Enumerates four evidence-line sources, each carrying a string key that from() matches exactly,
 * including case.
 */
package com.telvilio.selectlab.contracts

/**
 * 证据线来源。
 */
enum class LineSource(val key: String) {
    L1("L1"),
    L2("L2"),
    L3("L3"),
    L4("L4"),
    ;

    companion object {
        /** 按 key 查找，未知 key 回落到 L4。 */
        fun from(key: String): LineSource = entries.firstOrNull { it.key == key } ?: L4
    }
}
