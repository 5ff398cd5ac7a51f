/*
 * Renders the check-in screen from the check-in copy in SpecRepository, with a SessionViewModel
 * supplying the candidate id and the two actions. CheckInScreen measures the available width once
 * and derives the wide flag at 720dp. It passes that flag to CheckInInfo, so the outer arrangement
 * and the inner banner row always switch together. Every visible element is wrapped by
 * slSpecElement with a "checkIn.*" id, and each piece keeps the same id in both layouts. User
 * input leaves the screen only through session.openGradeSheet() and session.begin().
 */
package com.telvilio.selectlab.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.telvilio.selectlab.designsystem.SlButton
import com.telvilio.selectlab.designsystem.SlCandidatePlate
import com.telvilio.selectlab.designsystem.SlHeroPlate
import com.telvilio.selectlab.designsystem.SlHonestBanner
import com.telvilio.selectlab.designsystem.SlKicker
import com.telvilio.selectlab.designsystem.SlMetaCard
import com.telvilio.selectlab.designsystem.LocalDs
import com.telvilio.selectlab.designsystem.slSpecElement
import com.telvilio.selectlab.navigation.SessionViewModel
import com.telvilio.selectlab.resources.ScreenText
import com.telvilio.selectlab.resources.SpecRepository

/** Check-in screen: info column plus hero plate, side by side on wide layouts and stacked otherwise. */
@Composable
fun CheckInScreen(session: SessionViewModel, modifier: Modifier = Modifier) {
    // Design tokens come from the composition local, so spacing, colors and text styles follow
    // whatever provides LocalDs.
    val ds = LocalDs.current
    val ci = SpecRepository.copy.checkIn
    BoxWithConstraints(modifier = modifier.fillMaxWidth().slSpecElement("screen.checkIn")) {
        // Layouts at least 720dp wide place the hero plate beside the info column
        val wide = maxWidth >= 720.dp
        // The info column is built as one lambda so both layout branches show identical content,
        // and only its container differs.
        val info: @Composable () -> Unit = { CheckInInfo(session, wide) }
        // Wide layouts give the plate a fixed 330dp beside the weighted info column, while narrow
        // layouts let it span the full width below it.
        val plateMod =
            if (wide) {
                Modifier.width(330.dp).slSpecElement("checkIn.hero")
            } else {
                Modifier.fillMaxWidth().slSpecElement("checkIn.hero")
            }
        if (wide) {
            Row(horizontalArrangement = Arrangement.spacedBy(ds.space.s6), verticalAlignment = Alignment.Top) {
                // weight(1f) lets the info column take all width left after the 330dp plate and
                // the s6 gap, so at 1000dp it gets 1000dp minus 330dp minus that gap.
                Column(Modifier.weight(1f), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) { info() }
                // heroCount passes through ScreenText.render before display, while heroOverlay is
                // handed to the plate as is.
                SlHeroPlate(ScreenText.render(ci.heroCount), ci.heroOverlay, plateMod)
            }
        } else {
            Column(verticalArrangement = Arrangement.spacedBy(ds.space.s4), horizontalAlignment = Alignment.Start) {
                info()
                SlHeroPlate(ScreenText.render(ci.heroCount), ci.heroOverlay, plateMod)
            }
        }
    }
}

/**
 * Lays out the copy, candidate plate, meta cards and actions. The candidate's alpha code is the
 * check-in candidate copy up to its first space, so "AB 12" yields "AB", and copy with no space is
 * used whole because substringBefore returns the full string when the delimiter is missing.
 */
@Composable
private fun CheckInInfo(
    session: SessionViewModel,
    wide: Boolean,
) {
    val ds = LocalDs.current
    val ci = SpecRepository.copy.checkIn
    Column(verticalArrangement = Arrangement.spacedBy(ds.space.s3), horizontalAlignment = Alignment.Start) {
        SlKicker(ci.kicker, Modifier.slSpecElement("checkIn.kicker"))
        Text(ci.title, style = ds.text("title1"), color = ds.palette.ink, modifier = Modifier.slSpecElement("checkIn.title"))
        Text(ScreenText.render(ci.desc), style = ds.text("body"), color = ds.palette.ink2, modifier = Modifier.slSpecElement("checkIn.desc"))
        // Candidate plate: candidate id plus the first word of the candidate copy
        SlCandidatePlate(
            id = session.candidate.id,
            caption = ScreenText.content("checkIn", "checkIn.candidate").substringBefore(" "),
            modifier = Modifier.slSpecElement("checkIn.candidate"),
        )
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(ds.space.s2),
            verticalAlignment = Alignment.Top,
        ) {
            // Both meta cards take weight 1f, so they split the row width equally after the s2
            // gap.
            SlMetaCard(ci.metaModeLabel, ci.metaMode, Modifier.weight(1f).slSpecElement("checkIn.metaMode"))
            SlMetaCard(ci.metaNormLabel, ci.metaNorm, Modifier.weight(1f).slSpecElement("checkIn.metaNorm"))
        }
        // The grade link only calls session.openGradeSheet() and does not start the session.
        SlButton(
            ci.gradeLink,
            { session.openGradeSheet() },
            Modifier.slSpecElement("checkIn.gradeLink"),
        )
        // Honesty banner and primary button: in one row when wide, stacked when narrow
        if (wide) {
            Row(
                Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(ds.space.s3),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // In the wide row only the banner is weighted, so the primary button keeps its own
                // width and the banner takes what remains beside it.
                SlHonestBanner(ci.honest, Modifier.weight(1f).slSpecElement("checkIn.honest"))
                SlButton(
                    ci.primary,
                    { session.begin() },
                    Modifier.slSpecElement("checkIn.primary"),
                    primary = true,
                    minWidth = minWidthOf("checkIn", "checkIn.primary"),
                )
            }
        } else {
            Column(verticalArrangement = Arrangement.spacedBy(ds.space.s2), horizontalAlignment = Alignment.Start) {
                SlHonestBanner(ci.honest, Modifier.fillMaxWidth().slSpecElement("checkIn.honest"))
                // The narrow button fills the width, so unlike the wide branch it passes no
                // minWidth.
                SlButton(ci.primary, { session.begin() }, Modifier.fillMaxWidth().slSpecElement("checkIn.primary"), primary = true)
            }
        }
    }
}
