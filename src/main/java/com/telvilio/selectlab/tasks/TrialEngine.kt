/*
 * Turns a subject's TrialData into a displayable outcome. computeScore picks a raw value by
 * matching the formula text and gathers completion counts and detail text, then makeOutcome
 * formats and cleans the raw value. Small helpers give the validity ratio and minute:second text.
 */
package com.telvilio.selectlab.tasks

import com.telvilio.selectlab.contracts.SubjectOutcome
import com.telvilio.selectlab.contracts.SubjectSpec
import com.telvilio.selectlab.contracts.ValidityVerdict
import com.telvilio.selectlab.resources.PlatformText
import kotlin.math.abs
import kotlin.math.max

// ---------- 试次引擎：参数化受试共用循环 ----------

fun validity(valid: Int, total: Int, reasons: List<String> = emptyList()): ValidityVerdict {
    // A result is valid when at least 90% of the total is done: 9 of 10 passes and 8 of 10 fails.
    // Zero valid always fails, and the total is floored at 1.
    val ok = if (valid <= 0) false else valid.toDouble() / max(total, 1) >= 0.9
    return ValidityVerdict(ok, reasons, valid, total)
}

/** 按公式文本匹配计算原始分；复用型或无法识别的公式返回 null。 */
fun evalFormula(formula: String, d: TrialData): Double? {
    val f = formula.trim()
    val allRT = d.roundRTs.flatten()
    return when {
        // Branches are tested in order, so the first matching substring wins, and reuse markers
        // yield null before any pattern is tried.
        f.contains("reuse B1") || f.contains("subjectSummary only") -> null
        "median(flat(roundRTs))" in f -> TaskStat.median(allRT)
        "sd(flat(roundRTs))" in f -> TaskStat.sd(allRT)
        "median(roundTimes)" in f -> TaskStat.median(d.roundTimes)
        "mean(roundTimes)" in f && "* 1000" in f -> TaskStat.mean(d.roundTimes) * 1000
        "mean(deviations)" in f -> TaskStat.mean(d.deviations)
        "sd(deviations)" in f -> TaskStat.sd(d.deviations)
        "decayPct(roundMedians(roundRTs))" in f -> {
            val meds = d.roundRTs.map { TaskStat.median(it) }
            val first = meds.firstOrNull() ?: 0.0
            // This is the absolute percent change from the first to the last round median: 400
            // then 300 gives 25.
            if (first <= 0.0) 0.0 else abs((meds.last() - first) / first * 100)
        }
        "ratio(hits, 3)" in f -> d.hits / 3.0 * 100
        "ratio(falseAlarms" in f -> d.falseAlarms.toDouble() / max(1, d.totalTrials) * 100
        "ratio(correct" in f -> {
            // Missed trials stay out of the denominator, so 6 correct, 2 wrong and 4 missed gives
            // 75.
            val den = d.correct + d.wrong
            d.correct.toDouble() / max(1, den) * 100
        }
        else -> null
    }
}

fun makeOutcome(spec: SubjectSpec, score: ComputedScore): SubjectOutcome {
    val raw = score.raw
    // A null, infinite or NaN raw value shows the incomplete text and is stored as null.
    val text = if (raw == null || raw.isInfinite() || raw.isNaN()) PlatformText.incomplete
    else String.format("%.1f %s", raw, spec.unit)
    val rawClean = if (raw == null || raw.isInfinite() || raw.isNaN()) null else raw
    return SubjectOutcome(spec.id, rawClean, spec.unit, text, score.detail, score.validity, score.note, score.derived)
}

/** 由试次数据算本受试的参数分（连续原始量纲）。 */
fun computeScore(spec: SubjectSpec, d: TrialData): ComputedScore {
    val raw = evalFormula(spec.formula, d)
    // Derived subjects and single-round specs both expect one completed unit.
    val totalRounds = if (spec.derived) 1 else if (spec.paramInt("rounds", 1) > 1) spec.paramInt("rounds", 1) else 1
    // This counts finished rounds when roundTimes exist, otherwise rounds with recorded RTs,
    // otherwise single trials.
    val completed = when {
        spec.derived -> 1
        d.roundTimes.isNotEmpty() -> d.roundTimes.size
        d.roundRTs.isNotEmpty() -> d.roundRTs.size
        else -> d.totalTrials
    }
    val all = d.roundRTs.flatten()
    val detail = PlatformText.trialDetail(
        d.totalTrials, d.correct, d.wrong, d.missed, raw, spec.unit, spec.derived,
    )
    return ComputedScore(
        raw = raw,
        derived = mapOf("wobble" to TaskStat.cv(all)),
        detail = detail,
        validity = validity(completed, totalRounds),
        note = if (spec.derived) PlatformText.derivedNote else "",
    )
}

fun elapsedText(seconds: Double): String {
    // Minutes come first, then seconds with one decimal padded to width 4, so 125.3 gives 02:05.3.
    return String.format("%02d:%04.1f", (seconds / 60).toInt(), seconds % 60)
}
