/*
 * The app's start: loads the specs, activates the capture sink and the sound feedback, joins the
 * trial engine's answer hook to the trial cues, and shows the shell for one session. Report
 * exports go through the platform save panel and are written to the document the user picks.
 */
package com.telvilio.selectlab

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import com.telvilio.selectlab.designsystem.SelectLabTheme
import com.telvilio.selectlab.features.capture.RawCapture
import com.telvilio.selectlab.features.feedback.FeedbackSideEffect
import com.telvilio.selectlab.features.feedback.TrialFeedback
import com.telvilio.selectlab.navigation.AppShell
import com.telvilio.selectlab.navigation.SessionViewModel
import com.telvilio.selectlab.resources.SpecRepository
import com.telvilio.selectlab.tasks.TrialFeedbackHook

class MainActivity : ComponentActivity() {
    /** Text of the export waiting for the save panel's answer. */
    private var pendingExport: String? = null

    private val saveExport = registerForActivityResult(ActivityResultContracts.CreateDocument("*/*")) { uri ->
        val text = pendingExport
        pendingExport = null
        if (uri != null && text != null) {
            contentResolver.openOutputStream(uri)?.use { it.write(text.toByteArray(Charsets.UTF_8)) }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The session reads tokens when it is built, so the specs load first.
        SpecRepository.load(this)
        RawCapture.activate()
        FeedbackSideEffect.activate()
        TrialFeedbackHook.correct = { TrialFeedback.respond(true) }
        TrialFeedbackHook.wrong = { TrialFeedback.respond(false) }
        val session: SessionViewModel by viewModels()
        setContent {
            SelectLabTheme(session.dark, session.largeText, session.reduceMotion) {
                AppShell(session, onExport = { fileName, text ->
                    pendingExport = text
                    saveExport.launch(fileName)
                })
            }
        }
    }
}
