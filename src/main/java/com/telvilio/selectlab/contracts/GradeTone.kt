/*
 * Parses tone strings case-insensitively into tone levels, so "Elite" gives ELITE, while empty or
 * unknown text gives NEUTRAL.
 */
package com.telvilio.selectlab.contracts

/**
 * 评级色调的分级（NEUTRAL / COOL / GOOD / ELITE / LEGEND）；不区分大小写，未知值回落为 NEUTRAL。
 */
enum class GradeTone {
    NEUTRAL, COOL, GOOD, ELITE, LEGEND;

    companion object {
        fun from(tone: String): GradeTone = when (tone.lowercase()) {
            "legend" -> LEGEND
            "elite" -> ELITE
            "good" -> GOOD
            "cool" -> COOL
            else -> NEUTRAL
        }
    }
}
