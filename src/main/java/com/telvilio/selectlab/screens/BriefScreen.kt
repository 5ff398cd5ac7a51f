/*
 * Shows the briefing page for the session's current subject. When no subject is left, it shows the
 * END state, whose action asks the session for the report. Otherwise it combines shared page copy
 * from SpecRepository with the per-subject brief from SubjectRegistry and derives the
 * reference-line and source texts. It plays the subject's voice once per subject id and stops it
 * on leave. Its two buttons pass control back to the session.
 */
package com.telvilio.selectlab.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

import com.telvilio.selectlab.contracts.PageState
import com.telvilio.selectlab.contracts.ScoreDirection
import com.telvilio.selectlab.designsystem.SlButton
import com.telvilio.selectlab.designsystem.SlKicker
import com.telvilio.selectlab.designsystem.SlMetaCard
import com.telvilio.selectlab.designsystem.SlNoteBox
import com.telvilio.selectlab.designsystem.SlStateCopy
import com.telvilio.selectlab.designsystem.SlStateView
import com.telvilio.selectlab.designsystem.LocalDs
import com.telvilio.selectlab.designsystem.slSpecElement
import com.telvilio.selectlab.features.feedback.SoundCuePlayer
import com.telvilio.selectlab.navigation.SessionViewModel
import com.telvilio.selectlab.resources.SpecRepository
import com.telvilio.selectlab.resources.rememberAssetImage
import com.telvilio.selectlab.resources.renderTemplate
import com.telvilio.selectlab.subjects.SubjectRegistry

/**
 * 简报页音频：
 *  - 语音随 current 变化播放一次（LaunchedEffect(current.id)）
 *  - 离开页面（DisposableEffect onDispose）立即 stopVoice()
 */
@Composable
fun BriefScreen(session: SessionViewModel, modifier: Modifier = Modifier) {
    val ds = LocalDs.current
    val current = session.current
    // A null current subject means there is nothing to brief, so this test comes before any line
    // that reads the subject's fields.
    if (current == null) {
        ScreenColumn("brief", modifier) {
            SlStateView(
                state = PageState.END,
                message = SlStateCopy.message(PageState.END),
                actionLabel = SlStateCopy.actionLabel(PageState.END),
                onAction = { session.generateReport() },
            )
        }
        // Returning here also skips the voice effects below, so the END view never starts or stops
        // any voice.
        return
    }

    val bc = SpecRepository.copy.brief
    val brief = SubjectRegistry.briefFor(current)

    // referenceLine 有值时 "≤/≥ 值 单位"；null 时显示 "—"
    val lineValue = current.referenceLine?.let { line ->
        val arrow = if (
            current.direction == ScoreDirection.LOWER_IS_BETTER
        ) "≤" else "≥"
        "$arrow ${"%.0f".format(line)} ${current.unit}"
    } ?: "—"
    val sourceValue = if (current.referenceLine == null) {
        bc.sourceValues.getOrElse(1) { "" }
    } else {
        bc.sourceValues.getOrElse(0) { "" }
    }

    // 加载 icon 资源
    val iconBitmap = rememberAssetImage(brief.iconAsset)

    // 每题进入时播放一次语音
    LaunchedEffect(current.id) {
        // Keying on current.id makes this run once per subject rather than on every recomposition,
        // and a new id starts the new subject's voice.
        SoundCuePlayer.playVoice(current.id)
    }
    // 离开页面立即停止
    DisposableEffect(current.id) {
        // Keyed on the same id, so the voice stops both when the screen leaves composition and
        // when the subject id changes.
        onDispose { SoundCuePlayer.stopVoice() }
    }

    ScreenColumn("brief", modifier) {
        // The kicker template fills its id and domain placeholders from the current subject.
        SlKicker(
            text = renderTemplate(
                bc.kickerTemplate,
                "id" to current.id,
                "domain" to current.domain,
            ),
            modifier = Modifier.slSpecElement("brief.kicker"),
        )

        // 标题 + 主体物 icon（112dp）
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(ds.space.s4),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // weight(1f) gives the title all the width the fixed 112dp icon leaves free.
            Text(
                text = current.name,
                style = ds.text("title1"),
                color = ds.palette.ink,
                modifier = Modifier.weight(1f).slSpecElement("brief.title"),
            )
            // Without a loaded bitmap the row shows only the title, with no empty space for the
            // icon.
            if (iconBitmap != null) {
                Image(
                    bitmap = iconBitmap,
                    contentDescription = null, // 装饰性
                    modifier = Modifier
                        .size(112.dp)
                        .clip(RoundedCornerShape(ds.radius.smallDp))
                        .slSpecElement("brief.icon"),
                )
            }
        }

        // The prep and why notes come from the subject's brief, not from the shared page copy.
        SlNoteBox(
            text = brief.prep,
            modifier = Modifier.slSpecElement("brief.prep"),
        )

        SlNoteBox(
            text = brief.why,
            modifier = Modifier.slSpecElement("brief.why"),
        )

        // noBand is shared copy, so it reads the same for every subject.
        Text(
            text = bc.noBand,
            style = ds.text("callout"),
            color = ds.palette.ink2,
            modifier = Modifier.slSpecElement("brief.noBand"),
        )

        // line/source meta 双格
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(ds.space.s2),
            verticalAlignment = Alignment.Top,
        ) {
            // Both meta cards have weight 1f, so they split the row width equally.
            SlMetaCard(
                label = bc.lineLabel,
                value = lineValue,
                modifier = Modifier.weight(1f).slSpecElement("brief.line"),
            )
            SlMetaCard(
                label = bc.sourceLabel,
                value = sourceValue,
                modifier = Modifier.weight(1f).slSpecElement("brief.source"),
            )
        }

        ButtonRow {
            // The screen only forwards the tap; what follows start or skip is left to the session.
            SlButton(
                label = bc.start,
                onClick = { session.startSubject() },
                // 进入试验为主按钮
                primary = true,
                modifier = Modifier.weight(1f).slSpecElement("brief.start"),
            )
            SlButton(
                label = bc.skip,
                onClick = { session.skipSubject() },
                modifier = Modifier.weight(1f).slSpecElement("brief.skip"),
            )
        }
    }
}
