/*
 * Compose rows that lay out a report screen: a table header, one table row per scored subject, a
 * proportional bar row per domain and a footnote row per subject. The header and the table rows
 * share ColumnWeights, so their cells line up only while both keep the same column order. Every
 * row reads colours and spacing from LocalDs. Every row tags its root with slSpecElement under a
 * key built from its section and the row's subject id or domain. ReportRow asks ScorecardBuilder
 * whether a subject reached its line, and that tri-state answer picks both the verdict text and
 * its colour.
 */
package com.telvilio.selectlab.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.telvilio.selectlab.contracts.DomainProfileEntry
import com.telvilio.selectlab.contracts.EvidenceFootnote
import com.telvilio.selectlab.contracts.RawScoreRow
import com.telvilio.selectlab.contracts.Scorecard
import com.telvilio.selectlab.designsystem.LocalDs
import com.telvilio.selectlab.designsystem.SlGradeRankChip
import com.telvilio.selectlab.designsystem.slSpecElement
import com.telvilio.selectlab.grading.ScorecardBuilder
import com.telvilio.selectlab.resources.PlatformText
import com.telvilio.selectlab.resources.SpecRepository
import com.telvilio.selectlab.subjects.SubjectRegistry

/**
 * The weights are relative shares of the row width, so the six columns sum to 7.5 and the name
 * column gets 2.2/7.5 of the width. ReportRow indexes 0 to 5 directly, so this list must keep at
 * least six entries.
 */
private val ColumnWeights = listOf(0.6f, 2.2f, 1.4f, 1.3f, 1.0f, 1.0f)

// 报告表格表头;列宽按 ColumnWeights,超出的列按 1 计。
@Composable
fun ReportHeaderRow(modifier: Modifier = Modifier) {
    val ds = LocalDs.current
    val copy = SpecRepository.copy.report
    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(ds.palette.bg)
            .padding(vertical = ds.space.s1)
            .slSpecElement("report.header"),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Header index i labels the cell at the same position in ReportRow, so the order of
        // tableHeader must follow the order of the row's cells.
        copy.tableHeader.forEachIndexed { i, header ->
            Text(
                text = header,
                color = ds.palette.ink3,
                style = ds.text("caption"),
                modifier = Modifier.weight(ColumnWeights.getOrElse(i) { 1f }),
            )
        }
    }
}

// 报告表格一行:编号、名称与领域、实测值、参考线、等级、结论。
@Composable
fun ReportRow(row: RawScoreRow, card: Scorecard, modifier: Modifier = Modifier) {
    val ds = LocalDs.current
    val p = ds.palette
    val copy = SpecRepository.copy.report
    // The scorecard may have no line for this subject; line is then null and the reference column
    // shows "—".
    val line = card.lines.find { it.subjectId == row.subjectId }
    // reached is tri-state. Null selects verdicts[0] with ink3, true selects verdicts[1] with ok,
    // and false selects verdicts[2] with warn. A verdicts list too short for the index falls back
    // to an empty string.
    val reached = ScorecardBuilder.reached(row, card, SubjectRegistry.all())
    val verdict = when (reached) {
        null -> copy.verdicts.getOrElse(0) { "" }
        true -> copy.verdicts.getOrElse(1) { "" }
        false -> copy.verdicts.getOrElse(2) { "" }
    }
    val verdictColor = when (reached) {
        null -> p.ink3
        true -> p.ok
        false -> p.warn
    }
    // The spec key includes subjectId, so two rows with the same subjectId get the same key.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(vertical = ds.space.s1)
            .slSpecElement("report.rows.${row.subjectId}"),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        Text(
            text = row.subjectId,
            color = p.brand,
            style = ds.text("footnote"),
            modifier = Modifier.weight(ColumnWeights[0]),
        )
        Column(
            modifier = Modifier.weight(ColumnWeights[1]),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(text = row.name, color = p.ink, style = ds.text("footnote"), maxLines = 1)
            // Domain and note are joined with a middle dot and cut to one line, as is the name
            // above.
            Text(text = row.domain + " · " + row.note, color = p.ink3, style = ds.text("caption"), maxLines = 1)
        }
        // The raw value keeps one decimal: 12.34 with unit "s" shows "12.3 s". String.format uses
        // the default locale, so the decimal separator can be a comma.
        Text(
            text = row.raw?.let { "%.1f".format(it) + " " + row.unit } ?: "—",
            color = p.ink,
            style = ds.text("footnote"),
            modifier = Modifier.weight(ColumnWeights[2]),
        )
        // The reference value is rounded to a whole number, so 59.6 shows "60", followed by the
        // line's own unit rather than the row's.
        Text(
            text = line?.value?.let { "%.0f".format(it) + " " + line.unit } ?: "—",
            color = p.ink3,
            style = ds.text("footnote"),
            modifier = Modifier.weight(ColumnWeights[3]),
        )
        Box(modifier = Modifier.weight(ColumnWeights[4])) {
            SlGradeRankChip(notGiven = "—") // 等级列恒为「—」
        }
        Text(
            text = verdict,
            color = verdictColor,
            style = ds.text("caption"),
            modifier = Modifier.weight(ColumnWeights[5]),
        )
    }
    // 行分隔线
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(1.dp)
            .background(p.lineSoft),
    )
}

private const val PROFILE_SCALE = 1.5

// 画像图行:领域名、比例条(满宽对应 PROFILE_SCALE)、比例 1.0 处的标记线、百分比文字。
@Composable
fun ProfileRow(entry: DomainProfileEntry, modifier: Modifier = Modifier) {
    val ds = LocalDs.current
    val p = ds.palette
    val ratio = entry.ratio
    val barColor = when (entry.reached) {
        true -> p.ok
        false -> p.warn
        null -> p.ink3
    }
    // The bar width is ratio over 1.5, clamped to at least 0.025 and at most 1.0. A ratio of 0.9
    // fills 0.6. A ratio of 2.0 would fill 1.33 and is capped at the full width. A null or zero
    // ratio still draws a 2.5% sliver.
    val fillRatio = ((ratio ?: 0.0) / PROFILE_SCALE).coerceIn(0.025, 1.0)
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(vertical = 2.dp)
            .slSpecElement("report.profile." + entry.domain),
        horizontalArrangement = Arrangement.spacedBy(ds.space.s2),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = entry.domain,
            color = p.ink3,
            style = ds.text("footnote"),
            modifier = Modifier.width(60.dp),
        )
        BoxWithConstraints(modifier = Modifier.weight(1f).height(18.dp)) {
            // The marker sits at 1/1.5 of the width, so on a 300dp bar it is at 200dp. A ratio of
            // exactly 1.0 ends the fill on the marker.
            val targetX = maxWidth * (1.0 / PROFILE_SCALE).toFloat()
            // 浅灰底条
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(12.dp)
                    .align(Alignment.CenterStart)
                    .background(p.lineSoft),
            )
            // 比例条,颜色按是否达到
            Box(
                modifier = Modifier
                    .fillMaxWidth(fraction = fillRatio.toFloat())
                    .height(12.dp)
                    .align(Alignment.CenterStart)
                    .background(barColor),
            )
            // 标记线(= 比例 1.0 的位置)
            Box(
                modifier = Modifier
                    .width(2.dp)
                    .fillMaxHeight()
                    .offset(x = targetX)
                    .background(p.ink),
            )
        }
        // The percentage is rounded to a whole number, so a ratio of 0.857 shows "86%" plus the
        // suffix. A null ratio shows the untested text instead; the bar still shows its minimum
        // sliver in ink3.
        Text(
            text = if (ratio != null) "%.0f%%".format(ratio * 100) + PlatformText.ratioSuffix else PlatformText.untested,
            color = p.ink3,
            style = ds.text("caption"),
        )
    }
}

// 注释行:编号、说明、参考线来源,下接分隔线。
@Composable
fun FootnoteRow(f: EvidenceFootnote, modifier: Modifier = Modifier) {
    val ds = LocalDs.current
    val p = ds.palette
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(vertical = ds.space.s1)
            .slSpecElement("report.footnotes." + f.subjectId),
        horizontalArrangement = Arrangement.spacedBy(ds.space.s2),
        verticalAlignment = Alignment.Top,
    ) {
        // The id column has a fixed 34dp width, the explanation takes all remaining width, and the
        // source text is sized to its content at the end.
        Text(
            text = f.subjectId,
            color = p.brand,
            style = ds.text("footnote"),
            modifier = Modifier.width(34.dp),
        )
        Text(
            text = f.why,
            color = p.ink2,
            style = ds.text("footnote"),
            modifier = Modifier.weight(1f),
        )
        Text(
            text = f.lineSource,
            color = p.ink3,
            style = ds.text("caption"),
        )
    }
    // The divider is drawn after the row, outside its tagged element, so the spec key covers only
    // the text cells.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(1.dp)
            .background(p.lineSoft),
    )
}
