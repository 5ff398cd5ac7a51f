/*
 * Draws the app's top header bar and bottom footer bar from the copy strings in
 * SpecRepository.copy and the state of a SessionViewModel. Both bars share the same translucent
 * panel background and check session.isMeasuring to decide what to leave out. The header only
 * reads session state. The footer toggles call back into the session to flip large text, reduced
 * motion and dark mode. ShellHeader emits its row and a divider as two siblings, so both land in
 * the caller's layout.
 */
package com.telvilio.selectlab.navigation

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.telvilio.selectlab.contracts.Phase
import com.telvilio.selectlab.designsystem.LocalDs
import com.telvilio.selectlab.designsystem.SlToggle
import com.telvilio.selectlab.resources.SpecRepository
import com.telvilio.selectlab.resources.rememberAssetImage

@Composable
fun ShellHeader(session: SessionViewModel, modifier: Modifier = Modifier) {
    val ds = LocalDs.current
    val p = ds.palette
    val copy = SpecRepository.copy
    val shell = copy.shell
    val measuring = session.isMeasuring
    // The dark theme gets a slightly more opaque background (0.88 vs 0.86); ShellFooter uses the
    // same pair, so change them together.
    val bgAlpha = if (ds.dark) 0.88f else 0.86f

    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(p.panel.copy(alpha = bgAlpha))
            .padding(horizontal = ds.space.s6, vertical = ds.space.s3),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(ds.space.s3),
    ) {
        // Brand block is omitted in measuring mode.
        if (!measuring) {
            // When the asset image is null, the emblem is skipped but the brand text and version
            // badge still render.
            rememberAssetImage("cine-emblem")?.let {
                Image(
                    bitmap = it,
                    contentDescription = null,
                    modifier = Modifier
                        .width(28.dp)
                        .height(28.dp)
                        .clip(RoundedCornerShape(ds.radius.smallDp)),
                )
            }
            Text(shell.header.brand, color = p.brand, style = ds.text("title3"))
            Box(
                modifier = Modifier
                    .clip(RoundedCornerShape(50))
                    .background(p.panel)
                    .padding(horizontal = ds.space.s2, vertical = 2.dp),
            ) {
                Text(copy.versionBadge, color = p.ink3, style = ds.text("caption"))
            }
        }
        // The weighted spacer takes all free width, which pushes the meta columns and the status
        // column to the right end of the row.
        Spacer(Modifier.weight(1f))
        // Meta columns: candidate, then progress and subject (the latter two omitted while measuring).
        HeaderMeta(shell.meta.getOrNull(0).orEmpty(), session.candidate.id)
        if (!measuring) {
            HeaderMeta(shell.meta.getOrNull(1).orEmpty(), session.progressText)
            HeaderMeta(
                shell.meta.getOrNull(2).orEmpty(),
                if (session.phase == Phase.REPORT) {
                    copy.report.title
                } else {
                    session.current?.id ?: "—"
                },
            )
        }
        Column(horizontalAlignment = Alignment.End, verticalArrangement = Arrangement.Top) {
            Text(shell.header.statusLabel, color = p.ink3, style = ds.text("caption"))
            Text(session.statusLabel, color = p.ink, style = ds.text("callout"))
        }
    }
    // The one-dp divider sits outside the Row, so the caller's modifier is not applied to it.
    Box(Modifier.fillMaxWidth().height(1.dp).background(p.line))
}

@Composable
private fun HeaderMeta(name: String, value: String) {
    val ds = LocalDs.current
    Column(horizontalAlignment = Alignment.End, verticalArrangement = Arrangement.Top) {
        Text(name, color = ds.palette.ink3, style = ds.text("caption"))
        Text(value, color = ds.palette.ink, style = ds.text("callout"))
    }
}

@Composable
fun ShellFooter(session: SessionViewModel, modifier: Modifier = Modifier) {
    val ds = LocalDs.current
    val p = ds.palette
    val copy = SpecRepository.copy
    val t = copy.shell.toggles
    val bgAlpha = if (ds.dark) 0.88f else 0.86f
    val measuring = session.isMeasuring
    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(p.panel.copy(alpha = bgAlpha))
            .padding(horizontal = ds.space.s6, vertical = ds.space.s1),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        // weight(1f) gives the footer text whatever width the toggles leave. With one line and an
        // ellipsis, long text gets cut off rather than pushing the toggles out of view.
        Text(
            text = copy.shell.footer,
            color = p.ink3,
            style = ds.text("caption"),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier.weight(1f),
        )
        SlToggle(
            t.getOrNull(0).orEmpty(),
            session.largeText,
            { session.toggleLargeText() },
            disabled = measuring,
        )
        Spacer(Modifier.width(ds.space.s1))
        // The checked state is the negation of session.reduceMotion, so this toggle reads as on
        // while motion is not reduced. The dark toggle below is inverted in the same way.
        SlToggle(
            t.getOrNull(1).orEmpty(),
            !session.reduceMotion,
            { session.toggleReduceMotion() },
            disabled = measuring,
        )
        Spacer(Modifier.width(ds.space.s1))
        SlToggle(
            t.getOrNull(2).orEmpty(),
            !session.dark,
            { session.toggleDark() },
            disabled = measuring,
        )
        TongzhuoMark(measuring)
    }
}

// Partner brand mark. While measuring it stays visible but is hidden from accessibility.
@Composable
private fun TongzhuoMark(measuring: Boolean) {
    // The early return happens before the Spacer, so a missing logo leaves no stray 12dp gap at
    // the end of the footer.
    val logo = rememberAssetImage("tzgame-logo") ?: return
    var mark = Modifier.height(28.dp)
    Spacer(Modifier.width(12.dp))
    val description = if (measuring) null else "示例工作室"
    // The semantics clearing is appended after the height modifier, so the size is kept. The null
    // description above matches it, and outside measuring the image keeps its description.
    if (measuring) mark = mark.clearAndSetSemantics { }
    Image(
        bitmap = logo,
        contentDescription = description,
        modifier = mark,
        contentScale = ContentScale.Fit,
    )
}
