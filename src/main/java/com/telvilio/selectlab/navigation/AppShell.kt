/*
 * Frames the session's current phase screen inside a sized shell and overlays a modal grade sheet
 * when the view model asks for one. AppShell reads phase, the measuring flag and gradeSheetOpen
 * from the SessionViewModel on each recomposition. The measured width and the measuring flag
 * decide whether a sidebar appears. PhaseRouter then picks exactly one screen per Phase for the
 * card. The grade sheet opens only through the model's flag and closes only through
 * closeGradeSheet, so the shell itself keeps no state beyond the card's scroll position.
 */
package com.telvilio.selectlab.navigation

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.telvilio.selectlab.contracts.Phase
import com.telvilio.selectlab.designsystem.LocalDs
import com.telvilio.selectlab.designsystem.SlButton
import com.telvilio.selectlab.features.cinematic.SelectionHud
import com.telvilio.selectlab.features.cinematic.StageBackdrop
import com.telvilio.selectlab.features.grading.GradeSheetContent
import com.telvilio.selectlab.resources.SpecRepository
import com.telvilio.selectlab.screens.BriefScreen
import com.telvilio.selectlab.screens.CalibrationScreen
import com.telvilio.selectlab.screens.CheckInScreen
import com.telvilio.selectlab.screens.ConsentScreen
import com.telvilio.selectlab.screens.GuardianScreen
import com.telvilio.selectlab.screens.PrivacyScreen
import com.telvilio.selectlab.screens.ReportScreen
import com.telvilio.selectlab.screens.ResultScreen
import com.telvilio.selectlab.screens.RetestScreen
import com.telvilio.selectlab.screens.RunningScreen

/**
 * App shell: a backdrop stage under a translucent content card holding the
 * current phase's screen, with header, footer and (on wide layouts) a sidebar.
 *
 * The layout is driven by the measured size via BoxWithConstraints.
 */
@Composable
fun AppShell(
    session: SessionViewModel,
    onExport: (type: String, label: String) -> Unit,
    modifier: Modifier = Modifier,
) {
    val ds = LocalDs.current
    val p = ds.palette
    val measuring = session.isMeasuring
    // One shape serves clip, border and the dialog box, so each border traces exactly the clipped
    // rounded corners.
    val stageShape = RoundedCornerShape(ds.radius.smallDp)
    // Opacity of the content card: CHECK_IN in dark mode lets more of the
    // stage show through; other cases use a more opaque card.
    val contentGlass = when {
        session.phase == Phase.CHECK_IN -> if (ds.dark) 0.46f else 0.86f
        ds.dark -> 0.84f
        else -> 0.86f
    }

    BoxWithConstraints(modifier.fillMaxSize().background(p.bg)) {
        // Sidebar only on wide layouts and never while measuring.
        val wide = !measuring && maxWidth >= 840.dp

        // Backdrop stage behind the whole shell, told whether a measurement is running.
        StageBackdrop(session.phase, measuring)
        // HUD over the stage and under the content; its readout panel is left out while measuring.
        SelectionHud(
            logged = session.completedCount(),
            subjects = session.examinees.size,
            currentId = session.current?.id.orEmpty(),
            compact = measuring,
        )

        Column(Modifier.fillMaxSize()) {
            ShellHeader(session)
            // Header and footer are measured first and this weighted row takes all remaining
            // height, which keeps the footer pinned to the bottom.
            Row(Modifier.weight(1f).padding(ds.space.s4)) {
                if (wide) {
                    DomainSidebar(session)
                }
                // Clip comes before background so the translucent fill is rounded, for example
                // 0.84 alpha in dark mode outside CHECK_IN. verticalScroll comes last, so the card
                // and its border stay fixed while only the phase screen scrolls inside.
                Box(
                    Modifier
                        .weight(1f)
                        .padding(start = if (wide) ds.space.s4 else 0.dp)
                        .clip(stageShape)
                        .background(p.panel.copy(alpha = contentGlass))
                        .border(1.dp, p.line, stageShape)
                        .verticalScroll(rememberScrollState())
                ) {
                    PhaseRouter(session, onExport)
                }
            }
            ShellFooter(session)
        }
    }

    // The dialog sits outside BoxWithConstraints and opens in its own window above the whole shell
    // for as long as gradeSheetOpen stays true.
    if (session.gradeSheetOpen) {
        // Turning off the platform default width lets the sheet span the full window minus s6
        // padding, instead of the narrower standard dialog width.
        Dialog(
            onDismissRequest = { session.closeGradeSheet() },
            properties = DialogProperties(
                usePlatformDefaultWidth = false,
            ),
        ) {
            Box(
                Modifier.fillMaxWidth().padding(ds.space.s6)
                    .clip(stageShape).background(p.bg)
                    .border(1.dp, p.line, stageShape),
            ) {
                Column(Modifier) {
                    GradeSheetContent(Modifier.weight(1f, fill = false))
                    // The button's label comes from the permissionAction copy string. Its only
                    // effect is closing the sheet, the same as dismissing the dialog outside it.
                    SlButton(SpecRepository.copy.stateViews.permissionAction, { session.closeGradeSheet() }, Modifier.padding(ds.space.s3))
                }
            }
        }
    }
}

@Composable
private fun PhaseRouter(model: SessionViewModel, onExport: (String, String) -> Unit) {
    // There is no else branch, so every Phase value needs its own entry here to show a screen.
    when (model.phase) {
        Phase.CHECK_IN -> CheckInScreen(model)
        Phase.CONSENT -> ConsentScreen(model)
        Phase.CALIBRATION -> CalibrationScreen(model)
        Phase.BRIEF -> BriefScreen(model)
        Phase.RUNNING -> RunningScreen(model)
        Phase.RESULT -> ResultScreen(model)
        // The report screen is the only screen that receives the export callback, passing a type
        // and a label up to the caller.
        Phase.REPORT -> ReportScreen(model, onExport)
        Phase.GUARDIAN -> GuardianScreen(model)
        Phase.RETEST -> RetestScreen(model)
        Phase.PRIVACY -> PrivacyScreen(model)
    }
}
