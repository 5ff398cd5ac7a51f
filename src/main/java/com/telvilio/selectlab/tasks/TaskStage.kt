/*
 * Lays out a task run screen as one vertical column: a header row, a canvas slot filled by the
 * caller, a hint line, an optional between-rounds banner, and a right-aligned interrupt button.
 * Most text arrives already formatted from the caller. The header fills the {id} and {domain}
 * placeholders from the SubjectSpec, and the banner button replaces {n} with the next round
 * number. Spacing, colours, corner radius and text styles all come from the design system read
 * through LocalDs, so both composables must run inside a composition that provides it.
 */
package com.telvilio.selectlab.tasks

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.BorderStroke
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.telvilio.selectlab.contracts.ControlState
import com.telvilio.selectlab.contracts.SubjectSpec
import com.telvilio.selectlab.designsystem.DSButton
import com.telvilio.selectlab.designsystem.LocalDs
import com.telvilio.selectlab.designsystem.elementId
import com.telvilio.selectlab.designsystem.MinHit
import com.telvilio.selectlab.resources.PlatformText

/*
 * Task 内通用舞台：顶栏、画布槽、底栏三者分区。
 *   (a) 顶栏：固定显示 **被试 ID + 受测域 + 当前轮次 + 已进行时**；
 *   (b) 画布槽：内容由调用处 [content] 提供；
 *   (c) 底栏：提示行 + 中断按钮（可选的轮间暂停条位于提示行之下）。
 * 本组件只做面板框架。
 *
 * **元素命名空间**：
 *   - `run.stage`      ← 顶栏本身
 *   - `run.elapsed`    ← 已进行时
 *   - `run.canvas`     ← 画布槽
 *   - `run.hint`       ← 提示行
 *   - `run.interrupt`  ← 中断按钮
 */
@Composable
internal fun TaskStage(
    spec: SubjectSpec,
    roundText: String,
    elapsed: String,
    hint: String,
    stageTemplate: String,
    elapsedPrefix: String,
    interruptLabel: String,
    /** 轮间暂停：为空（null）= 不显示暂停条；非空 = 渲染 [RoundGapBanner] 高亮条 + 按钮。 */
    gap: RoundGap? = null,
    onInterrupt: () -> Unit,
    content: @Composable () -> Unit,
) {
    // The design-system instance read here supplies every spacing step, radius and text style used
    // below, so changing it restyles the whole stage at once.
    val ds = LocalDs.current
    val palette = ds.palette

    // spacedBy(s3) puts the same gap between every child. When the banner is present, it gets that
    // gap above and below it like any other row.
    Column(
        Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(ds.space.s3),
        horizontalAlignment = Alignment.Start,
    ) {
        // ---- 固定顶栏：本轮/已进行时展示 ----
        Row(
            Modifier
                .fillMaxWidth()
                .elementId("run.stage")
                .padding(bottom = ds.space.s2)
                // 顶栏一条 1dp 细线描边，与下方画布槽分区。
                .border(BorderStroke(1.dp, palette.line)),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(ds.space.s3),
        ) {
            // stageTemplate 中的 {id}/{domain} 占位替换为被试 ID 与受测域。
            Text(
                stageTemplate.replace("{id}", spec.id).replace("{domain}", spec.domain),
                Modifier.padding(start = ds.space.s2),
                color = palette.brand,
                style = ds.text("caption"),
            )
            Text(roundText, color = palette.ink2, style = ds.text("footnote"))
            // This weighted empty Box takes all leftover width in the header row. It pushes the
            // elapsed prefix and value to the right end while the stage label and round text stay
            // on the left.
            Box(Modifier.weight(1f))
            Text(elapsedPrefix, color = palette.ink3, style = ds.text("footnote"))
            Text(
                elapsed,
                Modifier.elementId("run.elapsed").padding(end = ds.space.s2),
                color = palette.brand,
                style = ds.text("title3"),
            )
        }
        // ---- 画布槽：内容由调用处提供，本前缀只锚定槽框 ----
        Box(
            Modifier.fillMaxWidth().elementId("run.canvas"),
            contentAlignment = Alignment.TopStart,
        ) { content() }
        // ---- 底栏：提示行 ----
        Text(
            hint,
            Modifier.elementId("run.hint"),
            color = palette.ink3,
            style = ds.text("footnote"),
        )
        // The banner is composed only while gap is non-null, and it sits between the hint and the
        // interrupt button. The lambda delays gap.go() until the button is clicked instead of
        // calling it during composition.
        if (gap != null) RoundGapBanner(gap.title, gap.nextRound, gap.buttonTemplate, { gap.go() })
        // 中断按钮靠右。
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.Top,
        ) {
            // The state is fixed at NORMAL whether or not a gap is showing, and onInterrupt is
            // passed through unchanged.
            DSButton(
                interruptLabel,
                state = ControlState.NORMAL,
                onClick = onInterrupt,
                id = "run.interrupt",
            )
        }
    }
}

/**
 * 轮间暂停条：显示标题与说明，作答者按按钮继续下一轮；按钮文案中的 {n} 替换为下一轮次。
 * 元素命名空间 `run.gap`。
 */
@Composable
private fun RoundGapBanner(title: String, nextRound: Int, buttonTemplate: String, onGo: () -> Unit) {
    val ds = LocalDs.current
    val palette = ds.palette
    // heightIn keeps the banner at least MinHit tall. Background and border use the same rounded
    // shape so the fill and outline corners match. Padding comes after the border, so it insets
    // the content inside the outline.
    Column(
        Modifier
            .fillMaxWidth()
            .elementId("run.gap")
            .heightIn(min = MinHit)
            .background(palette.panel, RoundedCornerShape(ds.radius.smallDp))
            .border(1.dp, palette.line, RoundedCornerShape(ds.radius.smallDp))
            .padding(ds.space.s4),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(ds.space.s2),
    ) {
        Text(title, color = palette.ink, style = ds.text("title3"))
        // This explanatory line is a fixed PlatformText string rather than a parameter, so every
        // gap banner shows the same text under its title.
        Text(PlatformText.gapManual, color = palette.ink2, style = ds.text("callout"))
        // String.replace swaps every "{n}". For example, a template "Start round {n}" with
        // nextRound 3 becomes "Start round 3", and a template without {n} is shown unchanged.
        // primary = true sets this button apart from the interrupt button.
        DSButton(buttonTemplate.replace("{n}", nextRound.toString()), primary = true, onClick = onGo)
    }
}
