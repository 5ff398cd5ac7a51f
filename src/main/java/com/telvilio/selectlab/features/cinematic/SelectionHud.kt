/*
 * Renders a status overlay over a scene, styled from the design-system values in LocalDs: the dark
 * flag sets the cyan strength, and the radius and spacing tokens size the readout panel. The
 * logged and subjects counts drive two matching indicators, a segmented top bar and a left gauge.
 * Both light segment index i exactly when i < logged, so they always agree. HudLine lays out each
 * label/value pair of the panel.
 */
package com.telvilio.selectlab.features.cinematic

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp
import com.telvilio.selectlab.designsystem.LocalDs

private val HudCyan = Color(0x35C8E8)
private val HudVeil = Color(0x04080D)
private val HudInkDark = Color(0xFFDCEBF6)

/**
 * Draws a HUD overlay: corner brackets, a progress bar with one segment per subject,
 * a vertical gauge on the left and, unless compact, a readout panel on the right.
 */
@Composable
fun SelectionHud(
    logged: Int,
    subjects: Int,
    currentId: String,
    compact: Boolean,
    modifier: Modifier = Modifier,
) {
    val ds = LocalDs.current
    val dark = ds.dark
    // Dark theme uses strong cyan and light theme a faint wash, and the dim variant marks unlogged
    // segments in both themes.
    val cyan = HudCyan.copy(alpha = if (dark) 0.9f else 0.34f)
    val cyanDim = HudCyan.copy(alpha = if (dark) 0.20f else 0.12f)
    // The floor of 1 keeps at least one segment drawn and gives the gauge a finite segment length,
    // so a subjects value of 0 shows a single dim segment.
    val safeSubjects = subjects.coerceAtLeast(1)

    Box(modifier = modifier.fillMaxSize()) {
        Canvas(Modifier.fillMaxSize()) {
            val margin = 12.dp.toPx()
            val arm = 26.dp.toPx()
            val stroke = Stroke(width = 1.6.dp.toPx())
            // Draws four L-shaped brackets, each running from the end of one arm through the
            // corner to the end of the other arm. The moveTo calls lift the pen between corners so
            // no line joins them.
            val path = Path().apply {
                moveTo(margin, margin + arm)
                lineTo(margin, margin)
                lineTo(margin + arm, margin)
                moveTo(size.width - margin - arm, margin)
                lineTo(size.width - margin, margin)
                lineTo(size.width - margin, margin + arm)
                moveTo(margin, size.height - margin - arm)
                lineTo(margin, size.height - margin)
                lineTo(margin + arm, size.height - margin)
                moveTo(size.width - margin - arm, size.height - margin)
                lineTo(size.width - margin, size.height - margin)
                lineTo(size.width - margin, size.height - margin - arm)
            }
            drawPath(path = path, color = cyan, style = stroke)
        }

        Row(
            modifier = Modifier
                .align(Alignment.TopCenter)
                .padding(start = 20.dp, top = 64.dp, end = 20.dp)
                .fillMaxWidth()
                .height(3.dp),
            horizontalArrangement = Arrangement.spacedBy(3.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // Segments share the width equally by weight. With logged 2 and subjects 4 the first
            // two are lit, a logged value above subjects lights them all, and zero or a negative
            // value lights none.
            repeat(safeSubjects) { index ->
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .height(3.dp)
                        .background(if (index < logged) cyan else cyanDim),
                )
            }
        }

        // The width modifier fixes the strip at 12dp, so the following fillMaxSize only stretches
        // its height.
        Canvas(
            modifier = Modifier
                .align(Alignment.CenterStart)
                .width(12.dp)
                .fillMaxSize(),
        ) {
            // The gauge spans 44% of the height starting at 28%, which centres it. For a 1000px
            // height and 4 subjects each segment is 110px, and index 1 runs from 391 to 499
            // because of the 1px inset at each end, leaving 2px gaps.
            val top = size.height * 0.28f
            val height = size.height * 0.44f
            val segment = height / safeSubjects.toFloat()
            val x = 7.dp.toPx()
            repeat(safeSubjects) { index ->
                drawLine(
                    color = if (index < logged) cyan else cyanDim,
                    start = Offset(x, top + segment * index + 1f),
                    end = Offset(x, top + segment * (index + 1) - 1f),
                    strokeWidth = 3.dp.toPx(),
                )
            }
        }

        if (!compact) {
            // Translucent panel keeps the readout legible over the scene.
            val panelShape = RoundedCornerShape(ds.radius.smallDp)
            Column(
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .padding(16.dp)
                    .background(HudVeil.copy(alpha = 0.62f), panelShape)
                    .border(1.dp, cyanDim, panelShape)
                    .padding(ds.space.s2),
                verticalArrangement = Arrangement.spacedBy(3.dp),
                horizontalAlignment = Alignment.End,
            ) {
                HudLine("SESSION", "ACTIVE")
                HudLine("SUBJECTS", subjects.toString())
                // Zero-pads to two digits, so 7 shows as 07 while 123 stays 123.
                HudLine("LOGGED", "%02d".format(logged))
                HudLine("CURRENT", currentId)
            }
        }
    }
}

@Composable
private fun HudLine(label: String, value: String) {
    val ds = LocalDs.current
    Row(
        horizontalArrangement = Arrangement.spacedBy(ds.space.s2),
        verticalAlignment = Alignment.Top,
    ) {
        // The label is dimmed cyan and the value a fixed light ink in both themes, matching the
        // panel's always-dark veil.
        Text(label, color = HudCyan.copy(alpha = 0.8f), style = ds.text("caption"))
        Text(value, color = HudInkDark, style = ds.text("footnote"))
    }
}
