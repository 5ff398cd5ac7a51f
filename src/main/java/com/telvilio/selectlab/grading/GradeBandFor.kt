/*
 * Pure helpers that map a score and four cut points to a band, write each band's threshold as
 * text, test a reference line, and build per-subject rows. gradeSheetRows fills cells by running
 * condition over GradeBand.entries, so cell order follows enum order. The SubjectSpec overloads
 * only unpack cuts, direction and unit.
 */
package com.telvilio.selectlab.grading

import com.telvilio.selectlab.contracts.CutSemantics
import com.telvilio.selectlab.contracts.GradeBand
import com.telvilio.selectlab.contracts.ScoreDirection
import com.telvilio.selectlab.contracts.SubjectSpec
import kotlin.math.abs

/**
 * [gradeBandFor] —— 成绩 → 五档（S/A/B/C/D；纯函数）。
 *
 * 判定：
 *  - [ScoreDirection.HIGHER_IS_BETTER]：<cuts[0]→D、<cuts[1]→C、<cuts[2]→B、<cuts[3]→A，否则 S；
 *  - [ScoreDirection.LOWER_IS_BETTER]：>cuts[0]→D、>cuts[1]→C、>cuts[2]→B、>cuts[3]→A，否则 S。
 *
 * 缺分（null）、NaN/无穷、无档阈或切点数不符 → null。
 */
fun gradeBandFor(raw: Double?, cuts: List<Double>?, direction: ScoreDirection): GradeBand? {
    // NaN and infinities are rejected first because they would otherwise fall through the
    // comparisons into a band. NaN, for example, fails every test and would land in S.
    if (raw == null || raw.isNaN() || raw.isInfinite() || cuts == null) return null
    // The expected count comes from a default-constructed CutSemantics, not from SpecRepository's
    // system settings.
    if (cuts.size != CutSemantics().cutsCount) return null  // 切点数不符
    return when (direction) {
        // Cuts ascend here, and a score equal to a cut moves up. With [60, 70, 80, 90], 85 is
        // below 90, so it is A, and 90 is S.
        ScoreDirection.HIGHER_IS_BETTER -> when {
            raw < cuts[0] -> GradeBand.D
            raw < cuts[1] -> GradeBand.C
            raw < cuts[2] -> GradeBand.B
            raw < cuts[3] -> GradeBand.A
            else -> GradeBand.S
        }
        // Cuts descend here. With [20, 18, 16, 14], 15 is not above 16 but is above 14, so it is
        // A, and exactly 14 is S.
        ScoreDirection.LOWER_IS_BETTER -> when {
            raw > cuts[0] -> GradeBand.D
            raw > cuts[1] -> GradeBand.C
            raw > cuts[2] -> GradeBand.B
            raw > cuts[3] -> GradeBand.A
            else -> GradeBand.S
        }
    }
}

fun gradeBandFor(raw: Double?, spec: SubjectSpec): GradeBand? =
    gradeBandFor(raw, spec.cuts, spec.direction)

/** 数值格式：绝对值 ≥100→零小数、否则一小数。 */
private fun fmt(value: Double): String =
    if (abs(value) >= 100) "%.0f".format(value) else "%.1f".format(value)

/** 某档的条件书写（比较符 + 切点 + 单位）；无档阈或切点数非 4 → 「—」。 */
fun condition(band: GradeBand, cuts: List<Double>?, direction: ScoreDirection, unit: String): String {
    if (cuts == null || cuts.size != 4) return "—"
    // Each band is written by its lower boundary only, and D is the complement of C. With
    // ascending cuts [60, 70, 80, 90] and unit pts, B yields "≥ 70.0 pts".
    val (opr, i) = when (direction) {
        ScoreDirection.HIGHER_IS_BETTER -> when (band) {
            GradeBand.D -> "<" to 0
            GradeBand.C -> "≥" to 0
            GradeBand.B -> "≥" to 1
            GradeBand.A -> "≥" to 2
            GradeBand.S -> "≥" to 3
        }
        ScoreDirection.LOWER_IS_BETTER -> when (band) {
            GradeBand.D -> ">" to 0
            GradeBand.C -> "≤" to 0
            GradeBand.B -> "≤" to 1
            GradeBand.A -> "≤" to 2
            GradeBand.S -> "≤" to 3
        }
    }
    // fmt drops decimals at an absolute value of 100 or more, so 150.0 prints as 150. The decimal
    // separator follows the default locale.
    return "$opr ${fmt(cuts[i])} $unit"
}
fun condition(band: GradeBand, spec: SubjectSpec): String =
    condition(band, spec.cuts, spec.direction, spec.unit)

/** 达线判定：[raw] 按方向与 [spec] 的 referenceLine 比较；缺分或无 referenceLine → null。 */
fun reached(raw: Double?, spec: SubjectSpec): Boolean? {
    val line = spec.referenceLine ?: return null
    if (raw == null) return null
    // A score exactly on the line counts as reached in either direction.
    return when (spec.direction) {
        ScoreDirection.LOWER_IS_BETTER -> raw <= line
        ScoreDirection.HIGHER_IS_BETTER -> raw >= line
    }
}

/** 各科的五档条件行（条件经 [condition] 书写；无档阈时五格皆「—」）。 */
fun gradeSheetRows(subjects: List<SubjectSpec>, marker: String): List<GradeSheetRow> =
    subjects.map { s ->
        GradeSheetRow(
            subjectId = s.id,
            name = s.name,
            unit = s.unit,
            marker = marker,
            conditions = if (s.cuts == null) List(5) { "—" }
            else GradeBand.entries.map { condition(it, s) },
            derived = s.derived,
            sourceSubjectId = if (s.derived) s.paramString("sourceSubjectId") else "",
        )
    }
