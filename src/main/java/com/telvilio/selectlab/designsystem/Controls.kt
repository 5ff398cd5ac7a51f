/*
 * Draws the design system's button and toggle controls from a ControlState, turning each state
 * into background, text and border colors taken from the palette that LocalDs provides. SlButton
 * works out an effective state in which a live press overrides only NORMAL and SELECTED, then
 * passes that state to the three color helpers. SlToggle builds its state from its disabled and
 * checked flags and reuses the same helpers with primary fixed to false. Both controls clip to the
 * small radius, fade to 45% opacity when disabled and keep at least the MinHit size.
 */
package com.telvilio.selectlab.designsystem

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.telvilio.selectlab.contracts.ControlState

/**
 * Only NORMAL and PRESSED look at primary. A primary button that is loading, selected or in error
 * therefore gets the same fill as a secondary one.
 */
private fun stateBackground(state: ControlState, primary: Boolean, p: SelectLabPalette): Color =
    when (state) {
        ControlState.NORMAL -> if (primary) p.brand else p.panel
        ControlState.PRESSED -> if (primary) p.brand.copy(alpha = 0.82f) else p.brandSoft
        ControlState.DISABLED -> p.lineSoft
        ControlState.LOADING -> p.brandSoft
        ControlState.SELECTED -> p.brandSoft
        ControlState.ERROR -> p.errSoft
    }

/**
 * Primary NORMAL and PRESSED text uses the page background color so it contrasts with the brand
 * fill. Other pressed, loading and selected labels all share the brand color.
 */
private fun stateForeground(state: ControlState, primary: Boolean, p: SelectLabPalette): Color =
    when (state) {
        ControlState.NORMAL -> if (primary) p.bg else p.ink
        ControlState.PRESSED -> if (primary) p.bg else p.brand
        ControlState.LOADING, ControlState.SELECTED -> p.brand
        ControlState.DISABLED -> p.ink3
        ControlState.ERROR -> p.err
    }

/**
 * The border stands out only for SELECTED and ERROR. Every other state, including PRESSED, keeps
 * the neutral line color.
 */
private fun stateBorder(state: ControlState, p: SelectLabPalette): Color =
    when (state) {
        ControlState.SELECTED -> p.brand
        ControlState.ERROR -> p.err
        else -> p.line
    }

/**
 * Button primitive with token typography and a minimum hit size.
 * Press feedback is only shown for states that accept input.
 */
@Composable
fun SlButton(
    label: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    state: ControlState = ControlState.NORMAL,
    primary: Boolean = false,
    minWidth: Dp = MinHit,
) {
    val env = LocalDs.current
    val p = env.palette
    val source = remember { MutableInteractionSource() }
    val pressed by source.collectIsPressedAsState()
    // DISABLED, LOADING and ERROR keep their own look while pressed. NORMAL and SELECTED switch to
    // PRESSED for as long as the press lasts. For example, a pressed SELECTED button takes the
    // PRESSED colors and, during the press, draws a 1dp border instead of 2dp.
    val effective = when {
        state == ControlState.DISABLED || state == ControlState.LOADING || state == ControlState.ERROR -> state
        pressed -> ControlState.PRESSED
        else -> state
    }
    // ERROR stays clickable here even though its look never changes on press.
    val enabled = state != ControlState.DISABLED && state != ControlState.LOADING
    val shape = RoundedCornerShape(env.radius.smallDp)
    Box(
        modifier = modifier
            .heightIn(min = MinHit)
            .widthIn(min = minWidth)
            .defaultMinSize(minHeight = MinHit)
            .alpha(if (state == ControlState.DISABLED) 0.45f else 1f)
            .clip(shape)
            .background(stateBackground(effective, primary, p))
            .border(if (effective == ControlState.SELECTED) 2.dp else 1.dp, stateBorder(effective, p), shape)
            .clickable(interactionSource = source, indication = null, enabled = enabled, onClick = onClick)
            .padding(horizontal = env.space.s4, vertical = env.space.s2),
        contentAlignment = Alignment.Center,
    ) {
        // While loading, a spinner sits beside the label in the same foreground color. The click
        // is already disabled at this point.
        if (state == ControlState.LOADING) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(env.space.s2),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                CircularProgressIndicator(
                    modifier = Modifier.size(16.dp),
                    strokeWidth = 2.dp,
                    color = stateForeground(effective, primary, p),
                )
                Text(label, color = stateForeground(effective, primary, p), style = env.text("callout"))
            }
        } else {
            Text(label, color = stateForeground(effective, primary, p), style = env.text("callout"), textAlign = TextAlign.Center)
        }
    }
}

/** A two-state toggle. */
@Composable
fun SlToggle(
    label: String,
    checked: Boolean,
    onToggle: () -> Unit,
    modifier: Modifier = Modifier,
    disabled: Boolean = false,
) {
    val env = LocalDs.current
    val p = env.palette
    // disabled is checked before checked, so a disabled toggle that is on still shows the disabled
    // colors and not the selected ones.
    val state = when {
        disabled -> ControlState.DISABLED
        checked -> ControlState.SELECTED
        else -> ControlState.NORMAL
    }
    val shape = RoundedCornerShape(env.radius.smallDp)
    Box(
        modifier = modifier
            .heightIn(min = MinHit)
            .defaultMinSize(minWidth = 56.dp, minHeight = MinHit)
            .alpha(if (disabled) 0.45f else 1f)
            .clip(shape)
            .background(stateBackground(state, false, p))
            .border(1.dp, stateBorder(state, p), shape)
            .toggleable(value = checked, enabled = !disabled, onValueChange = { onToggle() }, role = Role.Switch)
            .padding(horizontal = env.space.s3, vertical = env.space.s2),
        contentAlignment = Alignment.Center,
    ) {
        Text(label, color = stateForeground(state, false, p), style = env.text("footnote"), textAlign = TextAlign.Center)
    }
}
