package com.telvilio.selectlab.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.telvilio.selectlab.contracts.MonotonicClock
import com.telvilio.selectlab.contracts.SubjectOutcome
import com.telvilio.selectlab.contracts.ValidityVerdict
import com.telvilio.selectlab.designsystem.SlButton
import com.telvilio.selectlab.designsystem.SlNoteBox
import com.telvilio.selectlab.designsystem.LocalDs
import com.telvilio.selectlab.designsystem.slSpecElement
import com.telvilio.selectlab.navigation.SessionViewModel
import com.telvilio.selectlab.resources.SpecRepository
import com.telvilio.selectlab.resources.renderTemplate
import com.telvilio.selectlab.tasks.MotRecallTask
import com.telvilio.selectlab.tasks.TrialKindRouter
import com.telvilio.selectlab.tasks.VisualSearchTask

/**
 * 正在完成任务屏。
 *
 * A2（无序）/D1 挂载各自的子 task，其它类型走 [TrialKindRouter]。上方显示当前任务名 + 已计时
 * （**静值原型**），"中途结束"按钮以中断结果调 `finishSubject`。当前无任务时走空态，可直接生成报告。
 */
@Composable
fun RunningScreen(session: SessionViewModel, modifier: Modifier = Modifier) {
    val ds = LocalDs.current
    // The subject currently scheduled in the session; null means nothing is queued, which selects
    // the empty-state branch below.
    val spec = session.current
    val copy = SpecRepository.copy.running

    ScreenColumn("running", modifier) {
        if (spec == null) {
            // 空态（无任务排期）
            Text(SpecRepository.copy.report.lead, color = ds.palette.ink2, style = ds.text("body"))
            // Remembering the click lambda per session keeps the same instance across
            // recompositions, so the report is generated for whichever session this screen was
            // composed with.
            SlButton(
                SpecRepository.copy.stateViews.endAction,
                remember(session) { { session.generateReport() } },
                modifier = Modifier.fillMaxWidth(),
            )
        } else {
            // The stage title fills the template's "id" and "domain" placeholders from the current
            // spec.
            Text(
                renderTemplate(copy.stageTemplate, "id" to spec.id, "domain" to spec.domain),
                Modifier.slSpecElement("run.stage"),
                color = ds.palette.ink, style = ds.text("title3"),
            )

            Row(Modifier.slSpecElement("run.elapsed"), horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically) {
                Text(copy.elapsedPrefix, color = ds.palette.ink3, style = ds.text("caption"))
                // 静值原型：仅演示
                Text(elapsedStatic(), color = ds.palette.ink, style = ds.text("title3"))
            }

            // 挂载的子 task
            when {
                // The "ordered" parameter defaults to true, so an A2 spec without that parameter
                // falls through to the generic router branch, not to VisualSearchTask.
                spec.id == "A2" && !spec.paramBool("ordered", true) ->
                    VisualSearchTask(spec, session)
                spec.id == "D1" ->
                    MotRecallTask(spec, session)
                else -> {
                    // 其它类型：TrialKindRouter
                    TrialKindRouter(spec)
                    // 中性说明兜底
                    SlNoteBox(
                        text = copy.gapTitle,
                        modifier = Modifier.slSpecElement("run.gap"),
                    )
                }
            }

            // 中途结束
            SlButton(
                label = copy.interrupt,
                onClick = remember(session, spec) {
                    {
                        // The lambda is keyed on both session and spec, so when the current
                        // subject changes it is rebuilt and reports the new id and unit instead of
                        // the old ones.
                        session.finishSubject(interruptedOutcome(spec.id, spec.unit))
                    }
                },
                modifier = Modifier.slSpecElement("run.interrupt"),
            )
        }
    }
}

private fun elapsedStatic(): String {
    val s = MonotonicClock.nowSeconds()
    // Splits the clock value into whole minutes and leftover seconds, for example 125.3 seconds
    // gives m = 2 and sec = 5.3.
    val m = (s / 60).toInt(); val sec = s - m * 60
    // Minutes are zero-padded to two digits and seconds to width four with one decimal, so the
    // example above formats as "02:05.3".
    return "%02d:%04.1f".format(m, sec)
}

/** 中途结束时上报的结果：判定为无效，原因 "interrupted"。 */
private fun interruptedOutcome(subjectId: String, unit: String): SubjectOutcome {
    val copy = SpecRepository.copy
    // The raw value is null, and detail and note both use the same "bad" copy text. The display
    // falls back to an empty string when the verdict list is empty.
    return SubjectOutcome(
        subjectId = subjectId,
        raw = null,
        unit = unit,
        display = copy.report.verdicts.firstOrNull() ?: "",
        detail = copy.result.validityBad,
        validity = ValidityVerdict(false, listOf("interrupted"), 0, 1),
        note = copy.result.validityBad,
    )
}
