/*
 * Renders page-level and control-level states using design-system tokens read from LocalDs. Small
 * extension functions take each state's text from PlatformText. StateView draws one PageState as a
 * placeholder block, a message and a single action button. The two gallery composables loop over
 * every enum entry and stack one view per state in a column. Phase.defaultPageState picks the page
 * state a phase begins in.
 */
package com.telvilio.selectlab.designsystem

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.telvilio.selectlab.contracts.ControlState
import com.telvilio.selectlab.contracts.PageState
import com.telvilio.selectlab.contracts.Phase
import com.telvilio.selectlab.resources.PlatformText

/**
 * The label text comes from PlatformText, so any wording change belongs there rather than in these
 * composables.
 */
fun ControlState.label(): String = PlatformText.controlLabel(this)

fun PageState.copy(): String = PlatformText.pageCopy(this)

fun PageState.actionLabel(): String = PlatformText.pageAction(this)

@Composable
fun StateView(
    state: PageState,
    modifier: Modifier = Modifier,
    id: String = "",
    onAction: () -> Unit,
) {
    val ds = LocalDs.current
    val palette = ds.palette
    Column(
        modifier = modifier
            .then(if (id.isNotBlank()) Modifier.elementId(id) else Modifier)
            .fillMaxWidth()
            .background(palette.panel, RoundedCornerShape(ds.radius.smallDp))
            .border(1.dp, palette.line, RoundedCornerShape(ds.radius.smallDp))
            .padding(ds.space.s6),
        verticalArrangement = Arrangement.spacedBy(ds.space.s3),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // A fixed 96 by 64 dp block filled with lineSoft; it has no children and only reserves
        // visual space above the text.
        Box(
            modifier = Modifier
                .width(96.dp)
                .height(64.dp)
                .background(palette.lineSoft, RoundedCornerShape(ds.radius.smallDp)),
        )
        Text(state.copy(), style = ds.text("callout"), color = palette.ink)
        // Only PageState.LOADING puts the button in its loading state; every other page state,
        // such as PERMISSION, gets a NORMAL button.
        DSButton(
            title = state.actionLabel(),
            state = if (state == PageState.LOADING) ControlState.LOADING else ControlState.NORMAL,
            onClick = onAction,
        )
    }
}

@Composable
fun ControlStateGallery(modifier: Modifier = Modifier) {
    val ds = LocalDs.current
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(ds.space.s2),
    ) {
        // One row per ControlState in declaration order; the 72 dp caption width keeps the buttons
        // lined up in a column.
        ControlState.entries.forEach { state ->
            Row(
                horizontalArrangement = Arrangement.spacedBy(ds.space.s3),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = state.label(),
                    style = ds.text("caption"),
                    color = ds.palette.ink3,
                    modifier = Modifier.width(72.dp),
                )
                // Only the NORMAL entry is drawn as primary, and the click handler does nothing.
                DSButton(
                    title = state.label(),
                    state = state,
                    primary = state == ControlState.NORMAL,
                    onClick = {},
                )
            }
        }
    }
}

@Composable
fun PageStateGallery(modifier: Modifier = Modifier) {
    val ds = LocalDs.current
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(ds.space.s2),
    ) {
        // Each PageState is shown once, with a no-op action.
        PageState.entries.forEach { state ->
            StateView(state = state, onAction = {})
        }
    }
}

/**
 * CONSENT maps to PERMISSION, while REPORT and every other phase give NORMAL, so the REPORT branch
 * returns the same value as else.
 */
fun Phase.defaultPageState(): PageState = when (this) {
    Phase.CONSENT -> PageState.PERMISSION
    Phase.REPORT -> PageState.NORMAL
    else -> PageState.NORMAL
}
