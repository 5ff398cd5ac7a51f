/*
 * Renders a read-only progress summary: answered scorecard rows out of the total, plus the
 * candidate id. All labels come from the guardian copy in SpecRepository. Values are read straight
 * from SessionViewModel, and the only action returns to the report via backToReport.
 */
package com.telvilio.selectlab.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.telvilio.selectlab.designsystem.SlButton
import com.telvilio.selectlab.designsystem.SlKicker
import com.telvilio.selectlab.designsystem.SlMetaCard
import com.telvilio.selectlab.designsystem.SlNoteBox
import com.telvilio.selectlab.designsystem.LocalDs
import com.telvilio.selectlab.designsystem.slSpecElement
import com.telvilio.selectlab.navigation.SessionViewModel
import com.telvilio.selectlab.resources.SpecRepository

/**
 * 监护页：显示已作答科目数 / 总数、候选人编号与说明，可返回报告页。
 */
@Composable
fun GuardianScreen(session: SessionViewModel, modifier: Modifier = Modifier) {
    val ds = LocalDs.current
    val g = SpecRepository.copy.guardian
    val sc = session.scorecard
    // A row counts as answered when its raw is non-null; a missing scorecard gives 0, so with no
    // scorecard and 8 subjects the card reads "0 / 8".
    val done = sc?.rows?.count { it.raw != null } ?: 0
    // 没有成绩单时按全部科目计总数
    val total = sc?.rows?.size ?: session.allSubjects.size
    ScreenColumn("guardian", modifier) {
        SlKicker(g.kicker, Modifier.slSpecElement("guard.kicker"))
        Text(g.title, color = ds.palette.ink, style = ds.text("title2"), modifier = Modifier.slSpecElement("guard.title"))
        SlMetaCard(g.count, "$done / $total", Modifier.slSpecElement("guard.count"))
        // Uses the scorecard's candidate id and falls back to the session's own candidate when
        // there is no scorecard.
        SlMetaCard(g.candidate, sc?.candidate?.id ?: session.candidate.id, Modifier.slSpecElement("guard.cand"))
        SlNoteBox(g.note, Modifier.slSpecElement("guard.note"))
        SlButton(g.back, onClick = { session.backToReport() }, modifier = Modifier.slSpecElement("guard.back"), primary = true)
    }
}
