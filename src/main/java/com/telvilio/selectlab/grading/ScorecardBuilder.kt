/*
 * Merges per-subject specs and outcomes into a scorecard, then derives pass checks, per-domain
 * ratios, the verdict, footnotes and a CSV from that card and the same spec list. Each derived
 * view goes through reached, which looks the spec up by subject id, so rows whose spec is absent
 * count as unjudged. A spec with cuts is labelled L1, otherwise L4.
 */
package com.telvilio.selectlab.grading

import com.telvilio.selectlab.contracts.CandidateRef
import com.telvilio.selectlab.contracts.Domain
import com.telvilio.selectlab.contracts.DomainProfileEntry
import com.telvilio.selectlab.contracts.EvidenceFootnote
import com.telvilio.selectlab.contracts.RawScoreRow
import com.telvilio.selectlab.contracts.ReferenceLine
import com.telvilio.selectlab.contracts.ScoreDirection
import com.telvilio.selectlab.contracts.Scorecard
import com.telvilio.selectlab.contracts.SubjectOutcome
import com.telvilio.selectlab.contracts.SubjectSpec
import com.telvilio.selectlab.contracts.ValidityVerdict
import com.telvilio.selectlab.contracts.Verdict
import com.telvilio.selectlab.resources.PlatformText
import com.telvilio.selectlab.resources.SpecRepository
import java.util.Locale

/**
 * 成绩单构建器。
 *
 * 把各科 [SubjectOutcome] + spec + 基准线合并成 [Scorecard]，
 * 并产出领域画像 [DomainProfileEntry]、结论 [Verdict]、证据脚注 [EvidenceFootnote]
 * 与可导出的 CSV。
 */
object ScorecardBuilder {

    /** 构建成绩单（含成绩行 + 基准线行）。 */
    fun build(
        candidate: CandidateRef,
        subjects: List<SubjectSpec>,
        outcomes: Map<String, SubjectOutcome>,
    ): Scorecard {
        // One row per spec, in spec order; a subject with no outcome still gets a row with null
        // raw, an invalid verdict flagged missing and the untested note.
        val rows = subjects.map { spec ->
            val oc = outcomes[spec.id]
            // wobble is read from the outcome's derived map by key; trials is always empty here.
            RawScoreRow(
                subjectId = spec.id,
                domain = spec.domain,
                name = spec.name,
                raw = oc?.raw,
                unit = spec.unit,
                rounds = emptyList(),
                variance = oc?.derived?.get("wobble"),
                validity = oc?.validity ?: ValidityVerdict(usable = false, reasons = listOf("missing")),
                note = oc?.note ?: PlatformText.untested,
            )
        }
        // Lines match the rows one-to-one; value stays null when the spec has no reference line,
        // and csv then prints a dash.
        val lines = subjects.map { spec ->
            ReferenceLine(
                subjectId = spec.id, value = spec.referenceLine, unit = spec.unit,
                source = if (spec.cuts != null) "L1" else "L4", isHypothesis = true,
            )
        }
        return Scorecard(candidate = candidate, rows = rows, lines = lines)
    }

    /** 单科是否达基准线（方向感知）。无原始值、找不到科目或无基准线返回 null。 */
    fun reached(row: RawScoreRow, card: Scorecard, subjects: List<SubjectSpec>): Boolean? {
        // Each early return leaves the row unjudged, not failed.
        val raw = row.raw ?: return null
        val spec = subjects.firstOrNull { it.id == row.subjectId } ?: return null
        val line = spec.referenceLine ?: return null
        return when (spec.direction) {
            ScoreDirection.LOWER_IS_BETTER -> raw <= line
            ScoreDirection.HIGHER_IS_BETTER -> raw >= line
        }
    }

    /** 领域画像：每领域平均达标比 + 领域是否全达标。 */
    fun domainProfile(card: Scorecard, subjects: List<SubjectSpec>): List<DomainProfileEntry> =
        Domain.entries.map { d ->
            val inDomain = card.rows.filter { it.domain == d.code && reached(it, card, subjects) != null }
            // A domain with nothing judgeable gets null fields, not zero, keeping no data apart
            // from all failed.
            if (inDomain.isEmpty()) {
                DomainProfileEntry(d.code, ratio = null, reached = null)
            } else {
                val ratios = inDomain.mapNotNull { row ->
                    val raw = row.raw ?: return@mapNotNull null
                    val spec = subjects.firstOrNull { it.id == row.subjectId } ?: return@mapNotNull null
                    // Zero is skipped for lower-is-better only, because that ratio divides by raw.
                    if (raw == 0.0 && spec.direction == ScoreDirection.LOWER_IS_BETTER) return@mapNotNull null
                    val line = spec.referenceLine ?: return@mapNotNull null
                    when (spec.direction) {
                        ScoreDirection.LOWER_IS_BETTER -> line / raw   // 需少 → 记为达标倍数（>1 即过线）
                        ScoreDirection.HIGHER_IS_BETTER -> raw / line
                    }
                }
                // The mean can exceed 1 even if one subject failed, hence the separate allPassed.
                val avg = if (ratios.isEmpty()) null else ratios.average()
                val allPassed = inDomain.mapNotNull { reached(it, card, subjects) }.let { if (it.isEmpty()) null else it.all { p -> p } }
                DomainProfileEntry(d.code, avg, allPassed)
            }
        }

    /** 结论：达标/未达分组 + 诚实性一句话。 */
    fun verdict(card: Scorecard, subjects: List<SubjectSpec>): Verdict {
        // Unjudged rows are in neither list, yet summary gets the full row count, so total minus
        // yes minus no is the unjudged count.
        val judged = card.rows.filter { reached(it, card, subjects) != null }
        val yes = judged.filter { reached(it, card, subjects) == true }.map { it.subjectId }
        val no = judged.filter { reached(it, card, subjects) == false }.map { it.subjectId }
        val summary = PlatformText.verdictSummary(card.rows.size, yes.size, no.size, yes, no)
        val honesty = SpecRepository.system.honesty.statement
        return Verdict(yes, no, summary, honesty)
    }

    /** 证据注释脚注（每科一条）。 */
    fun footnotes(subjects: List<SubjectSpec>): List<EvidenceFootnote> =
        subjects.map { spec ->
            val level = if (spec.cuts != null) "L1" else "L4"
            EvidenceFootnote(spec.id, "${spec.name}｜${spec.formula}", SpecRepository.lineSourceLabel(level))
        }

    /** 可导出 CSV（结论表）。表头 + 每科一行。 */
    fun csv(card: Scorecard, subjects: List<SubjectSpec>): String {
        val header = SpecRepository.copy.report.tableHeader
        // Header order must match the eight fields appended per row.
        val sb = StringBuilder(header.joinToString(",") + "\n")
        card.rows.forEach { row ->
            val pass = reached(row, card, subjects)
            val verdict = PlatformText.verdictLabel(pass)
            // Raw keeps one decimal and the line none, e.g. 12.34 prints as 12.3 and 9.6 as 10,
            // with a point in every locale so the value stays one field.
            val raw = row.raw?.let { "%.1f".format(Locale.ROOT, it) } ?: "—"
            val line = card.lines.firstOrNull { it.subjectId == row.subjectId }?.value?.let { "%.0f".format(Locale.ROOT, it) } ?: "—"
            // A subject absent from the spec list falls back to the L4 label.
            val src = SpecRepository.lineSourceLabel(subjects.firstOrNull { it.id == row.subjectId }?.let { if (it.cuts != null) "L1" else "L4" } ?: "L4")
            sb.append("${row.subjectId},\"${row.name}\",${row.domain},$raw,${row.unit},$line,$verdict,\"$src\"\n")
        }
        return sb.toString()
    }
}
