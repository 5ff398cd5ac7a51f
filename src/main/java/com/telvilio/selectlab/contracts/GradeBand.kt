/*
 * Turns rank letters or rankOrder numbers into comparable bands; unmatched input such as "s" or 7
 * yields D.
 */
package com.telvilio.selectlab.contracts

/**
 * 评级 rank 的可序比较（D < C < B < A < S）。未知值回落为 D。
 */
enum class GradeBand(val rank: String, val rankOrder: Int) {
    D("D", 0),
    C("C", 1),
    B("B", 2),
    A("A", 3),
    S("S", 4);

    companion object {
        /**
         * The letter match is case-sensitive and exact.
         */
        fun from(rank: String): GradeBand = entries.firstOrNull { it.rank == rank } ?: D
        fun fromOrdinal(o: Int): GradeBand = entries.firstOrNull { it.rankOrder == o } ?: D
    }
}
