/*
 * Compose building blocks that take their colors, corner radius, spacing and text styles from
 * LocalDs.current, so every control follows the active token set. Each control has an optional id.
 * A blank id skips elementId, so the node gets no content description from it. DSButton combines
 * the state from the caller with live press tracking to get one effective state, then picks fill,
 * text color, border and alpha from that state. GradeRail pairs its labels with the grade tones by
 * index.
 */
package com.telvilio.selectlab.designsystem

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import com.telvilio.selectlab.contracts.ControlState

// Reusable component kit. Interactive controls default to the NORMAL state and
// the minimum touch target, and every control can carry a stable id.

/** Attaches a stable automation/accessibility id to a node. */
fun Modifier.elementId(id: String): Modifier = semantics { contentDescription = id }

/**
 * The shared button: background + border + text sizes from the token set,
 * minimum hit area, disabled via alpha, loading via a leading spinner.
 */
@Composable
fun DSButton(
    title: String,
    modifier: Modifier = Modifier,
    state: ControlState = ControlState.NORMAL,
    primary: Boolean = false,
    id: String = "",
    onClick: () -> Unit,
) {
    val ds = LocalDs.current
    val c = ds.palette

    // A pointer-down shows the button as PRESSED when the caller passed NORMAL.
    val interaction = remember { MutableInteractionSource() }
    // The same interaction source goes to clickable below, so a press only registers while the
    // button is enabled.
    val pressed by interaction.collectIsPressedAsState()
    // Only a NORMAL caller state can turn into PRESSED, so a SELECTED or ERROR button that is
    // pressed keeps its own look.
    val effective = if (state == ControlState.NORMAL && pressed) ControlState.PRESSED else state
    // LOADING blocks clicks like DISABLED, but the alpha step below fades only DISABLED, so a
    // loading button stays at full opacity.
    val disabled = effective == ControlState.DISABLED || effective == ControlState.LOADING

    // This when expression has no else branch, so it must cover every ControlState; a new state
    // needs a branch here and in the ink branch.
    val fill =
        when (effective) {
            ControlState.NORMAL -> if (primary) c.brand else c.panel
            // A pressed primary button uses the brand color at 0.82 alpha, while a secondary
            // button switches to the soft brand tone.
            ControlState.PRESSED -> if (primary) c.brand.copy(alpha = 0.82f) else c.brandSoft
            ControlState.DISABLED -> c.lineSoft
            ControlState.LOADING -> c.brandSoft
            ControlState.SELECTED -> c.brandSoft
            ControlState.ERROR -> c.errSoft
        }
    val ink =
        when (effective) {
            // A primary NORMAL button takes the background color for its text, which sits on a
            // brand fill.
            ControlState.NORMAL -> if (primary) c.bg else c.ink
            ControlState.PRESSED, ControlState.LOADING, ControlState.SELECTED -> c.brand
            ControlState.DISABLED -> c.ink3
            ControlState.ERROR -> c.err
        }
    // The border color marks only SELECTED and ERROR; every other state uses the plain line color.
    val border =
        when (effective) {
            ControlState.SELECTED -> c.brand
            ControlState.ERROR -> c.err
            else -> c.line
        }
    // SELECTED also doubles the border width, from 1dp to 2dp.
    val borderW = if (effective == ControlState.SELECTED) 2.dp else 1.dp

    // heightIn comes first so the MinHit floor applies to the full button. The alpha is 0.45 only
    // for DISABLED, as noted above.
    val base = modifier.heightIn(min = MinHit).let { if (id.isNotBlank()) it.elementId(id) else it }
        .background(fill, RoundedCornerShape(ds.radius.smallDp))
        .border(BorderStroke(borderW, border), RoundedCornerShape(ds.radius.smallDp))
        .alpha(if (effective == ControlState.DISABLED) 0.45f else 1f)

    // indication is null, so there is no ripple and the fill change is the only press feedback.
    // clickable sits before padding, so the padded area also takes taps.
    Box(
        modifier = base.clickable(
            interactionSource = interaction,
            indication = null,
            enabled = !disabled,
            onClick = { if (!disabled) onClick() },
        ).padding(horizontal = ds.space.s4, vertical = ds.space.s2),
        contentAlignment = Alignment.Center,
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(ds.space.s2),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The 16dp spinner shows only in LOADING, tinted with the same ink as the title and
            // spaced s2 from it.
            if (effective == ControlState.LOADING) {
                CircularProgressIndicator(modifier = Modifier.size(16.dp), color = ink, strokeWidth = 2.dp)
            }
            Text(text = title, style = ds.text("callout"), color = ink)
        }
    }
}

/** "Kicker" label: brand color, caption, upper case. */
@Composable
fun Kicker(text: String, modifier: Modifier = Modifier, id: String = "") {
    val ds = LocalDs.current
    // Kotlin's uppercase() does not depend on the locale, so the label reads the same on every
    // device.
    Text(
        text = text.uppercase(),
        style = ds.text("caption"),
        color = ds.palette.brand,
        modifier = modifier.let { if (id.isNotBlank()) it.elementId(id) else it },
    )
}

/** Metadata card: panel fill, 1dp line, label + monospace value. */
@Composable
fun MetaCard(label: String, value: String, modifier: Modifier = Modifier, id: String = "") {
    val ds = LocalDs.current
    val c = ds.palette
    Column(
        modifier = modifier.let { if (id.isNotBlank()) it.elementId(id) else it }
            .fillMaxWidth()
            .background(c.panel, RoundedCornerShape(ds.radius.smallDp))
            .border(1.dp, c.line, RoundedCornerShape(ds.radius.smallDp))
            .padding(ds.space.s3),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(label, style = ds.text("footnote"), color = c.ink3)
        // The value keeps the title3 size and weight, and copy swaps in only the monospace family.
        Text(value, style = ds.text("title3").copy(fontFamily = FontFamily.Monospace), color = c.ink)
    }
}

/** A soft-tone note container: brandSoft fill, a brand start bar, ink2 text. */
@Composable
fun NoteBox(text: String, modifier: Modifier = Modifier, id: String = "") {
    val ds = LocalDs.current
    val c = ds.palette
    Row(
        modifier = modifier.let { if (id.isNotBlank()) it.elementId(id) else it }
            .fillMaxWidth()
            .background(c.brandSoft, RoundedCornerShape(ds.radius.smallDp))
            .padding(ds.space.s3),
        horizontalArrangement = Arrangement.spacedBy(ds.space.s2),
        verticalAlignment = Alignment.Top,
    ) {
        // The accent bar has a fixed 40dp height, so it does not stretch with longer text. The top
        // alignment keeps it level with the first line.
        Box(modifier = Modifier.size(width = 3.dp, height = 40.dp).background(c.brand))
        // weight(1f) gives the text the rest of the row after the bar and the spacing, so long
        // notes wrap.
        Text(text, style = ds.text("body"), color = c.ink2, modifier = Modifier.weight(1f))
    }
}

/**
 * "Honest Banner" (warn, or err when isError): accent bar and text on a soft
 * tone container.
 */
@Composable
fun HonestBanner(text: String, modifier: Modifier = Modifier, id: String = "", isError: Boolean = false) {
    val ds = LocalDs.current
    val c = ds.palette
    Row(
        modifier = modifier.let { if (id.isNotBlank()) it.elementId(id) else it }
            .fillMaxWidth()
            .background(if (isError) c.errSoft else c.warnSoft, RoundedCornerShape(ds.radius.smallDp))
            .padding(ds.space.s3),
        horizontalArrangement = Arrangement.spacedBy(ds.space.s2),
        verticalAlignment = Alignment.Top,
    ) {
        // isError switches both the container fill (errSoft or warnSoft) and the bar color (err or
        // warn).
        Box(modifier = Modifier.size(width = 3.dp, height = 40.dp).background(if (isError) c.err else c.warn))
        Text(text, style = ds.text("footnote"), color = c.ink2, modifier = Modifier.weight(1f))
    }
}

/** Section title (title3). */
@Composable
fun SectionTitle(text: String, modifier: Modifier = Modifier, id: String = "") {
    val ds = LocalDs.current
    // The s6 top padding comes after elementId, so it sits inside the node that carries the id.
    Text(
        text = text,
        style = ds.text("title3"),
        color = ds.palette.ink,
        modifier = modifier.let { if (id.isNotBlank()) it.elementId(id) else it }.padding(top = ds.space.s6),
    )
}

/**
 * The grade rail: one row of equally weighted cells, each filled with the
 * grade tone at its index (ink3 past the known tones) and labelled.
 */
@Composable
fun GradeRail(
    modifier: Modifier = Modifier,
    id: String = "",
    labels: List<String> = emptyList(),
) {
    val ds = LocalDs.current
    val c = ds.palette
    // The tone keys are read again on every composition and are matched to the labels by position.
    val tones = SpecRepositoryGrades.tones()
    Row(
        modifier = modifier.let { if (id.isNotBlank()) it.elementId(id) else it },
        horizontalArrangement = Arrangement.spacedBy(ds.space.s1),
        verticalAlignment = Alignment.Top,
    ) {
        // There is one cell per label, so an empty list gives an empty row. If there are 3 tones
        // and 5 labels, cells 0 to 2 get their tones and cells 3 and 4 fall back to the "ink3"
        // key.
        labels.forEachIndexed { i, label ->
            val bg = c.tone(tones.getOrElse(i) { "ink3" })
            // Every cell has weight 1f, so the row splits its width evenly, and each cell has at
            // least the MinHit height.
            Box(
                modifier = Modifier.weight(1f)
                    .heightIn(min = MinHit)
                    .background(bg, RoundedCornerShape(ds.radius.smallDp))
                    .padding(ds.space.s2),
                contentAlignment = Alignment.Center,
            ) {
                // The label uses the background color as its text color on top of the tone fill.
                Text(label, style = ds.text("callout"), color = c.bg)
            }
        }
    }
}
