/*
 * Draws a fixed-width, scrollable side panel listing every subject grouped by domain, driven by
 * the state of a SessionViewModel. A header row shows the sidebar title with the session's
 * progressText pushed to the right. Each group from SubjectRegistry gets a label strip, then one
 * row per subject whose status text comes from sidebarStatus, based on the session's outcomes map.
 * A row is highlighted only for the current subject during the BRIEF or RUNNING phase. Tapping a
 * row hands the subject id to session.selectSubject.
 */
package com.telvilio.selectlab.navigation

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

import com.telvilio.selectlab.contracts.Phase
import com.telvilio.selectlab.designsystem.LocalDs
import com.telvilio.selectlab.designsystem.MinHit
import com.telvilio.selectlab.resources.SpecRepository
import com.telvilio.selectlab.subjects.SubjectRegistry

/** 左侧领域侧栏：按领域分组列出科目及其状态。 */
@Composable
fun DomainSidebar(session: SessionViewModel, modifier: Modifier = Modifier) {
    val ds = LocalDs.current
    val palette = ds.palette
    val c = SpecRepository.copy.shell
    // verticalScroll comes after clip, background and border, so the frame stays fixed while the
    // padded content scrolls inside it; the panel is slightly more transparent in dark mode (alpha
    // 0.86 against 0.92).
    Column(
        modifier
            .width(236.dp)
            .clip(RoundedCornerShape(ds.radius.smallDp))
            .background(palette.panel.copy(alpha = if (ds.dark) 0.86f else 0.92f))
            .border(1.dp, palette.line, RoundedCornerShape(ds.radius.smallDp))
            .verticalScroll(rememberScrollState())
            .padding(ds.space.s3),
        verticalArrangement = Arrangement.spacedBy(ds.space.s3),
    ) {
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Text(c.sidebarTitle, color = palette.ink3, style = ds.text("caption"))
            // The weighted spacer takes all leftover width, pushing the progress text flush right.
            Spacer(Modifier.weight(1f))
            Text(session.progressText, color = palette.brand, style = ds.text("caption"))
        }
        Text(c.sidebarGroupBy, color = palette.ink3, style = ds.text("caption"))
        // Groups render in the order groups() returns them; a group with no subjects still shows
        // its label strip.
        for (group in SubjectRegistry.groups()) {
            Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
                Row(
                    Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(2.dp))
                        .background(palette.field.copy(alpha = 0.55f))
                        .padding(horizontal = ds.space.s1, vertical = 2.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(ds.space.s1),
                ) {
                    // A 3 by 11 dp brand-coloured bar marks the start of each group label.
                    Box(Modifier.width(3.dp).height(11.dp).background(palette.brand))
                    Text(
                        SpecRepository.system.domainLabel(group.domain.code),
                        color = palette.ink2, maxLines = 1, style = ds.text("footnote"),
                    )
                }
                for (subject in group.subjects) {
                    val status = sidebarStatus(session, subject.id)
                    // Both conditions must hold: the current subject shows no highlight in any
                    // phase other than BRIEF or RUNNING, and no row is highlighted when current is
                    // null.
                    val active = session.current?.id == subject.id &&
                        (session.phase == Phase.BRIEF || session.phase == Phase.RUNNING)
                    SidebarRow(
                        id = subject.id, name = subject.name, status = status,
                        active = active, onClick = { session.selectSubject(subject.id) },
                    )
                }
            }
        }
    }
}

/** 从文案列表取状态：无结果取第 0 项，结果可用取第 2 项，否则取第 3 项。 */
@Composable
private fun sidebarStatus(model: SessionViewModel, id: String): String {
    val c = SpecRepository.copy.shell.sidebarStatus
    val outcome = model.outcomes[id]
    // getOrElse means a list shorter than the needed index yields an empty status instead of
    // throwing; with two entries, for example, a subject with any outcome shows a blank status.
    return if (outcome == null) c.getOrElse(0) { "" }
    else if (outcome.validity.usable) c.getOrElse(2) { "" }
    else c.getOrElse(3) { "" }
}

/**
 * Renders one subject row with its id in a fixed 26 dp column and the name above the status; the
 * active row gets the brandSoft background and a brand-coloured id.
 */
@Composable
private fun SidebarRow(id: String, name: String, status: String, active: Boolean, onClick: () -> Unit) {
    val ds = LocalDs.current
    val palette = ds.palette
    Row(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(ds.radius.smallDp))
            .background(if (active) palette.brandSoft else palette.panel.copy(alpha = 0f))
            .clickable(onClick = onClick)
            .padding(horizontal = ds.space.s2, vertical = ds.space.s1)
            .heightIn(min = MinHit),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(ds.space.s2),
    ) {
        Text(
            id, color = if (active) palette.brand else palette.ink3,
            style = ds.text("footnote"), modifier = Modifier.width(26.dp),
        )
        Column(Modifier.weight(1f)) {
            // Only the name is limited to one line; the status text may wrap.
            Text(name, color = palette.ink, style = ds.text("footnote"), maxLines = 1)
            Text(status, color = palette.ink3, style = ds.text("caption"))
        }
    }
}
