/*
 * Draws an abstract preview of a subject's trial: a hint line with the interaction text from the
 * spec repository, above a fixed-height area whose drawing depends on the trial kind.
 * TrialKindRouter lays out the column and hands the spec to TrialStimulus. TrialStimulus reads and
 * clamps one integer parameter per group of kinds and passes it to DotGrid, RingStimulus or
 * WaveStimulus, while DERIVED gets a caption instead. Each drawing works out its geometry from its
 * own canvas size at draw time.
 */
package com.telvilio.selectlab.tasks

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp

import com.telvilio.selectlab.contracts.SubjectSpec
import com.telvilio.selectlab.contracts.TrialKind
import com.telvilio.selectlab.contracts.wireName
import com.telvilio.selectlab.designsystem.LocalDs
import com.telvilio.selectlab.designsystem.slSpecElement
import com.telvilio.selectlab.resources.SpecRepository

import kotlin.math.min

/**
 * Finds the first system trial-kind entry whose kind string equals the spec's wire name. If no
 * entry matches, or its interaction is null, it returns an empty string, so callers always get a
 * String.
 */
fun interactionOf(spec: SubjectSpec): String =
    SpecRepository.system.trialKinds
        .firstOrNull { it.kind == spec.trialKind.wireName }
        ?.interaction.orEmpty()

/**
 * 按 spec.trialKind 路由刺激视觉，用 dots/rings/waves 抽象呈现模式。
 */
@Composable
fun TrialKindRouter(spec: SubjectSpec, modifier: Modifier = Modifier) {
    val ds = LocalDs.current
    Column(
        modifier = modifier
            .fillMaxWidth()
            .slSpecElement("run.canvas")
            .padding(ds.space.s3),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The hint is empty when the repository has no entry for this kind.
        Text(
            interactionOf(spec),
            color = ds.palette.ink2,
            style = ds.text("footnote"),
            modifier = Modifier.slSpecElement("run.hint")
        )
        // The 220dp box takes its top padding inside, and clipToBounds stops the 180dp child
        // canvas from drawing outside the box.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(220.dp)
                .padding(top = ds.space.s2)
                .clipToBounds(),
            contentAlignment = Alignment.Center
        ) {
            TrialStimulus(kind = spec.trialKind, spec = spec)
        }
    }
}

@Composable
private fun TrialStimulus(kind: TrialKind, spec: SubjectSpec) {
    val palette = LocalDs.current.palette
    // Every kind is named and there is no else branch, so each kind must be routed to one of these
    // stimuli.
    when (kind) {
        TrialKind.GRID, TrialKind.DOT_SELECT, TrialKind.BOARD, TrialKind.PATTERN -> {
            // Clamping bounds the grid: a count of 50 draws 36 dots, and 0 draws 1. The value 9 is
            // the fallback handed to paramInt.
            val n = spec.paramInt("count", 9).coerceIn(1, 36)
            DotGrid(count = n, color = palette.brand)
        }
        TrialKind.REACTION, TrialKind.SAT, TrialKind.BIMANUAL, TrialKind.DUAL_TASK -> {
            val n = spec.paramInt("options", 4).coerceIn(1, 8)
            DotGrid(count = n, color = palette.brand)
        }
        TrialKind.TRACKING, TrialKind.ROTATION -> {
            RingStimulus(color = palette.brandLine)
        }
        TrialKind.AUDIO_PAN, TrialKind.RHYTHM -> {
            // At least 2 bars are drawn, so the spacing always has at least 3 gaps.
            val beats = spec.paramInt("beats", 8).coerceIn(2, 16)
            WaveStimulus(beats = beats, color = palette.brand)
        }
        TrialKind.SEQUENCE, TrialKind.INTERFERENCE -> {
            val n = spec.paramInt("length", 5).coerceIn(1, 12)
            DotGrid(count = n, color = palette.ok)
        }
        // DERIVED: no drawn stimulus, only the interaction text as a grey caption.
        TrialKind.DERIVED -> {
            val ds = LocalDs.current
            Text(
                interactionOf(spec),
                color = palette.ink3,
                style = ds.text("caption")
            )
        }
    }
}

@Composable
private fun DotGrid(count: Int, color: Color) {
    Canvas(
        modifier = Modifier
            .fillMaxWidth()
            .height(180.dp)
            .clipToBounds()
    ) {
        // Columns grow with the count: 4 dots give 3 columns, 9 give 5, and 36 give 6.
        val cols = when {
            count > 16 -> 6
            count > 8 -> 5
            count > 4 -> 4
            else -> 3
        }
        // This is ceiling division: 9 dots over 5 columns give 2 rows.
        val rows = ((count + cols - 1) / cols).coerceAtLeast(1)
        // Dividing by cols + 1 leaves a margin cell on each side, so the centres fall at cellW × 1
        // up to cellW × cols.
        val cellW = size.width / (cols + 1)
        val cellH = size.height / (rows + 1)
        // radius is capped to the cell footprint (12dp at most) and positions are clamped,
        // so every circle stays inside the canvas.
        val radius = 12.dp.toPx().coerceAtMost(minOf(cellW * 0.42f, cellH * 0.42f)).coerceAtLeast(1f)
        var drawn = 0
        for (r in 1..rows) {
            for (c in 1..cols) {
                // This break leaves only the column loop; later rows stop at once, so exactly
                // count circles are drawn and the last row may be partial.
                if (drawn >= count) break
                val cx = (cellW * c).coerceIn(radius, (size.width - radius).coerceAtLeast(radius))
                val cy = (cellH * r).coerceIn(radius, (size.height - radius).coerceAtLeast(radius))
                // The first dot is drawn at full colour and the rest at 28% alpha.
                drawCircle(
                    color = if (drawn == 0) color else color.copy(alpha = 0.28f),
                    radius = radius,
                    center = Offset(cx, cy)
                )
                drawn++
            }
        }
    }
}

@Composable
private fun RingStimulus(color: Color) {
    Canvas(
        modifier = Modifier
            .fillMaxWidth()
            .height(180.dp)
            .clipToBounds()
    ) {
        // The 64dp radius shrinks to half the smaller canvas side less 2dp, which leaves room for
        // the 2dp stroke; the radius never falls below 2dp.
        val maxRadius = 64.dp.toPx()
            .coerceAtMost(min(size.width / 2f - 2.dp.toPx(), size.height / 2f - 2.dp.toPx()))
            .coerceAtLeast(2.dp.toPx())
        drawCircle(
            color = color,
            radius = maxRadius,
            center = Offset(size.width / 2f, size.height / 2f),
            style = Stroke(width = 2.dp.toPx())
        )
    }
}

@Composable
private fun WaveStimulus(beats: Int, color: Color) {
    Canvas(
        modifier = Modifier
            .fillMaxWidth()
            .height(180.dp)
            .clipToBounds()
    ) {
        val margin = 6.dp.toPx()
        val spacing = size.width / (beats + 1)
        val maxHalf = (size.height / 2f - margin).coerceAtLeast(1f)
        // bars are clamped into the canvas both in position and in height.
        for (i in 1..beats) {
            // The value of i % 3 sets bar heights to 50%, 75% and 25% of the canvas for i = 1, 2
            // and 3. The cap keeps a bar within the 6dp margins.
            val barHeight = (size.height * ((i % 3) / 2f * 0.5f + 0.25f))
                .coerceAtMost(maxHalf * 2f)
            val x = (spacing * i).coerceIn(margin, (size.width - margin).coerceAtLeast(margin))
            // Each bar is centred on the vertical midline and is as thick as the 6dp margin.
            drawLine(
                color = color.copy(alpha = 0.65f),
                start = Offset(x, size.height / 2f - barHeight / 2f),
                end = Offset(x, size.height / 2f + barHeight / 2f),
                strokeWidth = margin
            )
        }
    }
}
