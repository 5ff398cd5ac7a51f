/*
 * Shows the outcome of the session's most recent subject: it reads `session.lastOutcome`, looks up
 * the subject's spec in `SubjectRegistry`, and falls back to a zero-state view if either is
 * missing. Otherwise it formats the raw score and the reference line, decides whether the line was
 * reached, and shows a validity banner. It then offers buttons that either advance to the next
 * examinee or report, or redo the subject. All labels come from the result copy in
 * `SpecRepository`.
 */
package com.telvilio.selectlab.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.telvilio.selectlab.contracts.PageState
import com.telvilio.selectlab.contracts.ScoreDirection
import com.telvilio.selectlab.contracts.SubjectOutcome
import com.telvilio.selectlab.designsystem.LocalDs
import com.telvilio.selectlab.designsystem.SlButton
import com.telvilio.selectlab.designsystem.SlHonestBanner
import com.telvilio.selectlab.designsystem.SlKicker
import com.telvilio.selectlab.designsystem.SlMetaCard
import com.telvilio.selectlab.designsystem.SlStateCopy
import com.telvilio.selectlab.designsystem.SlStateView
import com.telvilio.selectlab.designsystem.slSpecElement
import com.telvilio.selectlab.navigation.SessionViewModel
import com.telvilio.selectlab.resources.SpecRepository
import com.telvilio.selectlab.resources.renderTemplate
import com.telvilio.selectlab.subjects.SubjectRegistry

@Composable
fun ResultScreen(session: SessionViewModel, modifier: Modifier = Modifier) {
    val ds = LocalDs.current
    val r = SpecRepository.copy.result
    val o = session.lastOutcome
    // Stays null when there is no outcome or its subject id is not registered.
    val spec = o?.let { SubjectRegistry.find(it.subjectId) }
    // Either gap shows the zero-state view, whose action calls `session.redo()`.
    if (o == null || spec == null) {
        ScreenColumn("result", modifier) {
            SlStateView(
                PageState.ZERO,
                SlStateCopy.message(PageState.ZERO),
                SlStateCopy.actionLabel(PageState.ZERO),
                onAction = remember(session) { { session.redo() } },
            )
        }
        // The early return means every line below can use `o` and `spec` as non-null.
        return
    }
    val line = spec.referenceLine
    // `LOWER_IS_BETTER` gets "≤"; every other direction gets "≥".
    val sym = if (spec.direction == ScoreDirection.LOWER_IS_BETTER) "≤" else "≥"
    // The line is rounded to whole units. For example, a line of 12.4 on a `LOWER_IS_BETTER`
    // subject gives "≤ 12" followed by the unit; a null line gives "—".
    val lineTxt = if (line != null) "$sym %.0f %s".format(line, spec.unit) else "—"
    // The raw score keeps one decimal, so 11.26 shows as "11.3" plus the unit.
    val rawTxt = if (o.raw != null) "%.1f %s".format(o.raw, spec.unit) else "—"
    // Reached only when both a raw score and a reference line exist; comparison follows the score direction.
    val reach = o.raw?.let {
        if (line != null) {
            // Equality counts as reached. For example, with `LOWER_IS_BETTER`, a raw of 11.3
            // against a line of 12 gives true.
            if (spec.direction == ScoreDirection.LOWER_IS_BETTER) it <= line else it >= line
        } else null
    }
    // True while another examinee follows the current index. For example, index 2 with 3 examinees
    // gives 3 < 3, which is false, so the screen offers the report.
    val more = session.index + 1 < session.examinees.size

    ScreenColumn("result", modifier) {
        SlKicker(renderTemplate(r.kickerTemplate, "id" to spec.id), Modifier.slSpecElement("result.kicker"))
        Text(spec.name, Modifier.slSpecElement("result.title"), color = ds.palette.ink, style = ds.text("title1"))

        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(ds.space.s2), verticalAlignment = Alignment.Top) {
            SlMetaCard(r.rawLabel, rawTxt, Modifier.weight(1f).slSpecElement("result.raw"))
            SlMetaCard(r.lineLabel, lineTxt, Modifier.weight(1f).slSpecElement("result.line"))
        }
        Text(r.noBand, Modifier.slSpecElement("result.noBand"), color = ds.palette.ink2, style = ds.text("callout"))

        // When `reach` is null, because the raw score or the line is missing, no reach message is
        // drawn.
        reach?.let {
            Text(if (it) r.reached else r.below, Modifier.slSpecElement("result.reach"),
                color = if (it) ds.palette.ok else ds.palette.warn, style = ds.text("callout"))
        }
        Text(o.detail, Modifier.slSpecElement("result.detail"), color = ds.palette.ink2, style = ds.text("body"))

        SlHonestBanner(validityText(o), Modifier.slSpecElement("result.validity"))

        // The template is picked by `more`, and its n placeholder is filled with the configured
        // rest seconds.
        Text(
            renderTemplate(if (more) r.advanceNext else r.advanceReport,
                "n" to SpecRepository.system.roundRestSeconds.toString()),
            Modifier.slSpecElement("result.advance"),
            color = ds.palette.ink2, style = ds.text("callout"),
        )

        // Even with a valid outcome, a zero page state adds the zero-state view above the buttons.
        if (session.pageState == PageState.ZERO) {
            SlStateView(PageState.ZERO, SlStateCopy.message(PageState.ZERO), SlStateCopy.actionLabel(PageState.ZERO),
                onAction = remember(session) { { session.redo() } })
        }

        ButtonRow {
            // Only the label depends on `more`; the click always calls `session.next()`.
            SlButton(if (more) r.next else r.report, { session.next() },
                Modifier.weight(1f).slSpecElement("result.next"), primary = true)
            SlButton(r.redo, { session.redo() }, Modifier.weight(1f).slSpecElement("result.redo"))
        }
    }
}

/** Validity banner: valid/total rounds when the outcome is usable, otherwise the invalid message. */
private fun validityText(o: SubjectOutcome): String {
    val r = SpecRepository.copy.result
    return if (o.validity.usable)
        // A usable outcome shows, for example, 3 valid of 4 total rounds through the valid and
        // total placeholders.
        renderTemplate(r.validityOk, "valid" to o.validity.validRounds.toString(), "total" to o.validity.totalRounds.toString())
    else r.validityBad
}
