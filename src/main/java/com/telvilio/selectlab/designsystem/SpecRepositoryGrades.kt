/*
 * Turns the token spec's grade-to-tone map into a list that always has five entries, ordered D to
 * S, whatever the map contains.
 */
package com.telvilio.selectlab.designsystem

import com.telvilio.selectlab.resources.SpecRepository

/** The tone names for grades D through S, in that order; missing grades fall back to ink3. */
internal object SpecRepositoryGrades {
    fun tones(): List<String> {
        val toneMap = SpecRepository.tokens.gradeTone
        return listOf("D", "C", "B", "A", "S").map { toneMap[it] ?: "ink3" }
    }
}
