/*
 * Draws a full-width rounded panel for a page state. It stacks a tinted placeholder block chosen
 * by the state, then an optional message and an optional action button, all centered. Every size,
 * color and text style comes from the DsEnv read through LocalDs, so it must be called inside
 * SelectLabTheme.
 */
package com.telvilio.selectlab.designsystem

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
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
import androidx.compose.ui.unit.dp
import com.telvilio.selectlab.contracts.PageState

@Composable
fun SlStateView(
    state: PageState,
    message: String,
    actionLabel: String,
    onAction: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Reading LocalDs throws when no SelectLabTheme provider is above this call, because the local
    // has no default value.
    val env = LocalDs.current
    val color = env.palette
    val shape = RoundedCornerShape(env.radius.smallDp)
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(shape)
            .background(color.panel)
            .border(1.dp, color.line, shape)
            .padding(env.space.s6),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(env.space.s3),
    ) {
        // This fixed 96 by 64 block is the only part that depends on the state. Its color comes
        // from SlStateCopy.tint(state) drawn at 35% alpha.
        Box(Modifier.width(96.dp).height(64.dp).clip(RoundedCornerShape(env.radius.smallDp))
            .background(SlStateCopy.tint(state).copy(alpha = 0.35f)))
        // An empty message or action label leaves out that row, so passing two empty strings shows
        // the block alone.
        if (message.isNotEmpty()) {
            Text(message, style = env.text("callout"), color = color.ink)
        }
        if (actionLabel.isNotEmpty()) {
            SlButton(label = actionLabel, onClick = onAction)
        }
    }
}
