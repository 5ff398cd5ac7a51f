/*
 * Builds the retest screen as one column of spec-tagged elements: kicker, title, a status block, a
 * note and a two-button row. All text comes from SpecRepository copy. The status block takes its
 * state and count from RawCapture, and the buttons hand control back to SessionViewModel. The
 * screen keeps no state of its own, so each recomposition reads the stored file count again.
 */
package com.telvilio.selectlab.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.telvilio.selectlab.contracts.RetestState
import com.telvilio.selectlab.designsystem.LocalDs
import com.telvilio.selectlab.designsystem.SlButton
import com.telvilio.selectlab.designsystem.SlHonestBanner
import com.telvilio.selectlab.designsystem.SlKicker
import com.telvilio.selectlab.designsystem.SlMetaCard
import com.telvilio.selectlab.designsystem.SlNoteBox
import com.telvilio.selectlab.designsystem.slSpecElement
import com.telvilio.selectlab.features.capture.RawCapture
import com.telvilio.selectlab.navigation.SessionViewModel
import com.telvilio.selectlab.resources.SpecRepository

/**
 * Retest screen: shows why a paired retest is not available, together with the number of stored
 * capture files, and offers to restart or go back to the report.
 */
@Composable
fun RetestScreen(
    session: SessionViewModel,
    modifier: Modifier = Modifier,
) {
    val ds = LocalDs.current
    val c = SpecRepository.copy.retest
    // The count shown on the card below comes from a separate call to storedFileCount, not from
    // this value.
    val disabledState = retestState()

    ScreenColumn(phase = "retest", modifier = modifier) {
        SlKicker(text = c.kicker, modifier = Modifier.slSpecElement("retest.kicker"))
        Text(text = c.title, style = ds.text("title2"), color = ds.palette.ink, modifier = Modifier.slSpecElement("retest.title"))

        // Groups the card and the banner under the single tag retest.status, spaced by the design
        // system's s2 step.
        Column(
            modifier = Modifier.slSpecElement("retest.status"),
            verticalArrangement = Arrangement.spacedBy(ds.space.s2),
        ) {
            // Retest state next to the number of stored capture files.
            SlMetaCard(
                label = disabledState.wire,
                value = RawCapture.storedFileCount().toString(),
            )
            // Text comes from the shared honesty copy, not from the retest section held in c.
            SlHonestBanner(text = SpecRepository.copy.honesty.gradeStatement)
        }

        SlNoteBox(text = c.note, modifier = Modifier.slSpecElement("retest.note"))

        // Both buttons take weight 1f, so they split the row's width evenly.
        ButtonRow {
            // Only this button is marked primary; its tap calls session.restart whatever the
            // retest state is.
            SlButton(
                label = c.start,
                onClick = { session.restart() },
                modifier = Modifier.weight(1f).slSpecElement("retest.start"),
                primary = true,
            )
            SlButton(
                label = c.back,
                onClick = { session.backToReport() },
                modifier = Modifier.weight(1f).slSpecElement("retest.back"),
            )
        }
    }
}

/** Picks the retest state from the number of stored capture files. */
private fun retestState(): RetestState =
    // No files stored yet -> NO_DATA; otherwise there is no valid pair -> NO_VALID_PAIR.
    if (RawCapture.storedFileCount() == 0) RetestState.NO_DATA else RetestState.NO_VALID_PAIR
