/*
 * Exposes the copy spec's platform text as properties and builds composite strings from its
 * templates. Every getter reads SpecRepository.copy again on each access, so nothing is cached
 * here. The builder methods append template pieces in a fixed order and fill named placeholders
 * through renderTemplate. They skip optional pieces when their inputs are empty, blank or
 * non-finite. Lookups by index, enum name or kind fall back to an empty string rather than
 * failing.
 */
package com.telvilio.selectlab.resources

import com.telvilio.selectlab.contracts.ControlState
import com.telvilio.selectlab.contracts.PageState

/**
 * Typed reader over the platform text of the loaded copy spec. Templated
 * parts are filled in through [renderTemplate].
 */
object PlatformText {
    /**
     * Both are getters, not stored values, so each call sees whatever SpecRepository.copy returns
     * at that moment.
     */
    private val t get() = SpecRepository.copy.platformText
    private val book get() = SpecRepository.copy

    val scopeLocal get() = t.scopeLocal
    val untested get() = t.untested
    val incomplete get() = t.incomplete
    val derivedNote get() = t.derivedNote
    val ratioSuffix get() = t.ratioSuffix
    val gapManual get() = book.running.gapManual
    val waitVisualInstruction get() = book.running.waitVisualInstruction
    val waitAudioInstruction get() = book.running.waitAudioInstruction

    /** Verdict label: unmeasured (null) has its own label, apart from a fail. */
    fun verdictLabel(hit: Boolean?): String =
        book.report.verdicts.getOrElse(
            when (hit) {
                // The verdicts list is read by position: null maps to 0, true to 1 and false to 2.
                // A list too short for the index yields "".
                null -> 0
                true -> 1
                false -> 2
            },
        ) { "" }

    /**
     * The label is picked by position in ControlState.entries, so controlLabels must keep the
     * enum's declaration order. A missing entry gives "".
     */
    fun controlLabel(state: ControlState): String =
        t.controlLabels.getOrElse(ControlState.entries.indexOf(state)) { "" }

    /**
     * Page states are keyed by the enum constant's name, and an absent key gives "".
     */
    fun pageCopy(state: PageState): String = t.pageStates[state.name]?.copy.orEmpty()

    fun pageAction(state: PageState): String = t.pageStates[state.name]?.action.orEmpty()

    fun verdictSummary(
        total: Int,
        reached: Int,
        below: Int,
        yes: List<String>,
        no: List<String>,
    ): String {
        val v = t.verdictTemplates
        return buildString {
            // The lead always comes first and the tail last. Each id line appears only for a
            // non-empty list, for example yes = [a, b] joined by the separator.
            append(renderTemplate(v.lead, "total" to "$total", "reached" to "$reached", "below" to "$below"))
            if (yes.isNotEmpty()) append(renderTemplate(v.reachedLine, "ids" to yes.joinToString(v.separator)))
            if (no.isNotEmpty()) append(renderTemplate(v.belowLine, "ids" to no.joinToString(v.separator)))
            append(v.tail)
        }
    }

    fun trialDetail(
        trials: Int,
        correct: Int,
        wrong: Int,
        missed: Int,
        raw: Double?,
        unit: String,
        derived: Boolean,
    ): String {
        val d = t.trialDetail
        return buildString {
            append(renderTemplate(d.validTrials, "n" to "$trials"))
            append(renderTemplate(d.counts, "correct" to "$correct", "wrong" to "$wrong", "missed" to "$missed"))
            if (raw != null && raw.isFinite()) {
                // Only a finite raw value is shown, with one decimal place.
                append(renderTemplate(d.rawValue, "raw" to "%.1f".format(raw), "unit" to unit))
            }
            // The derived note always comes last, after any raw value.
            if (derived) append(d.derived)
        }
    }

    /** A blank `cfg` leaves out the trial-config line. */
    fun briefPrep(
        interaction: String,
        cfg: String,
        formula: String,
    ): String {
        val b = t.briefTemplates
        return buildString {
            append(interaction)
            if (cfg.isNotBlank()) append(renderTemplate(b.trialConfig, "cfg" to cfg))
            append(renderTemplate(b.scoring, "formula" to formula))
        }
    }

    /**
     * The why template gets only the domain placeholder.
     */
    fun briefWhy(domain: String): String = renderTemplate(t.briefTemplates.why, "domain" to domain)

    /** Export file name for `kind`, with the candidate id filled in. */
    fun exportFileName(
        kind: String,
        candidateId: String,
    ): String = renderTemplate(t.exportFiles[kind].orEmpty(), "id" to candidateId)
}
