/*
 * Renders the calibration step. It reads the calibration copy from SpecRepository and keeps one
 * device profile from DeviceProfileProvider, then lays out a kicker, a title, three meta cards, a
 * note and a primary button inside ScreenColumn. Tapping the button calls
 * session.calibrationDone(). Every element is tagged with a "calib.*" key through slSpecElement.
 */
package com.telvilio.selectlab.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.material3.Text

import com.telvilio.selectlab.designsystem.LocalDs
import com.telvilio.selectlab.designsystem.SlButton
import com.telvilio.selectlab.designsystem.SlKicker
import com.telvilio.selectlab.designsystem.SlMetaCard
import com.telvilio.selectlab.designsystem.SlNoteBox
import com.telvilio.selectlab.designsystem.slSpecElement
import com.telvilio.selectlab.navigation.SessionViewModel
import com.telvilio.selectlab.resources.DeviceProfileProvider
import com.telvilio.selectlab.resources.SpecRepository

@Composable
fun CalibrationScreen(session: SessionViewModel, modifier: Modifier = Modifier) {
    val ds = LocalDs.current
    val copy = SpecRepository.copy.calibration
    val context = LocalContext.current
    // remember keeps the profile across recompositions, so DeviceProfileProvider.read runs only
    // once while this screen stays in composition.
    val device = remember { DeviceProfileProvider.read(context) }

    ScreenColumn("calibration", modifier) {
        // KICKER
        SlKicker(copy.kicker, modifier = Modifier.slSpecElement("calib.kicker"))

        // TITLE
        Text(copy.title,
            style = ds.text("title2"), color = ds.palette.ink,
            modifier = Modifier.slSpecElement("calib.title"))

        // META ROW: three equal-width columns
        val labels = copy.labels
        // Each card takes weight(1f), so the row width left after the s2 gaps is split equally
        // among the three cards.
        Row(modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(ds.space.s2),
            verticalAlignment = Alignment.Top) {
            // getOrNull(...).orEmpty() gives an empty label when copy.labels has fewer than three
            // entries. For example, with two labels the input card shows a blank label instead of
            // throwing.
            SlMetaCard(labels.getOrNull(0).orEmpty(), device.getHzLabel(),
                modifier = Modifier.weight(1f).slSpecElement("calib.hz"))
            SlMetaCard(labels.getOrNull(1).orEmpty(), device.getRatioLabel(),
                modifier = Modifier.weight(1f).slSpecElement("calib.ratio"))
            SlMetaCard(labels.getOrNull(2).orEmpty(), device.inputKind,
                modifier = Modifier.weight(1f).slSpecElement("calib.input"))
        }

        // NOTE
        SlNoteBox(copy.note, modifier = Modifier.slSpecElement("calib.note"))

        // PRIMARY BUTTON
        SlButton(copy.primary, onClick = { session.calibrationDone() },
            primary = true, modifier = Modifier.slSpecElement("calib.primary"))
    }
}
