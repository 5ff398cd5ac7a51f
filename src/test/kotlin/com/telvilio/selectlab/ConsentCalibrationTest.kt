/*
 * Tests of the consent and calibration steps. Declining must switch the consent page to its denied
 * state, re-reading must restore the normal state, and accepting must move on to calibration.
 * Leaving calibration opens a capture run, so the test polls for the run's two files and checks
 * their fields.
 */
package com.telvilio.selectlab

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import com.telvilio.selectlab.contracts.PageState
import com.telvilio.selectlab.contracts.Phase
import com.telvilio.selectlab.features.capture.RawCapture
import java.io.File
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ConsentCalibrationTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Before
    fun sound() = Players.install()

    @Test
    fun declineShowsTheDeniedStateAndAcceptGoesOn() {
        rule.tap("checkIn.primary")
        rule.assertShows("consent.clauses", "数据不会上传")
        rule.tap("consent.decline")
        // A refusal keeps the phase on consent and sets PERMISSION, which ConsentScreen uses to
        // hide the clauses and both answer buttons.
        assertEquals(PageState.PERMISSION, rule.session.pageState)
        rule.assertShows("consent.denied", "没有同意，测评不能继续。")
        rule.assertShows("consent.denied", "我知道了")
        rule.onNodeWithTag("consent.accept").assertDoesNotExist()
        // reread calls begin(), which puts the page back to NORMAL with the accept button shown
        // again.
        rule.tap("consent.reread")
        assertEquals(PageState.NORMAL, rule.session.pageState)
        rule.tap("consent.accept")
        assertEquals(Phase.CALIBRATION, rule.session.phase)
    }

    @Test
    fun calibrationShowsTheDeviceAndOpensACaptureRun() {
        rule.tap("checkIn.primary"); rule.tap("consent.accept")
        // These are the values Robolectric's default display and input report.
        rule.assertShows("calib.hz", "60 Hz")
        rule.assertShows("calib.ratio", "1.0")
        rule.assertShows("calib.input", "touch")
        rule.tap("calib.primary")
        assertEquals(Phase.BRIEF, rule.session.phase)
        rule.assertShows("brief.title", "视觉搜索")

        val captures = File(storageRoot(), "captures")
        // The run opens on the IO writer: once runId is set, captures holds run-<id>.json and
        // trials-<id>.jsonl, so both are polled for.
        waitFor("run files") { RawCapture.runId.isNotEmpty() && (captures.list()?.size ?: 0) == 2 }
        val runId = RawCapture.runId
        val meta = Json.parseToJsonElement(File(captures, "run-$runId.json").readText()).jsonObject
        val candidate = rule.session.candidate.id
        // The key order is part of the file format and is checked exactly.
        assertEquals(listOf("runId", "candidateId", "startedAt", "appVersion", "cutVersion", "subjectCount"), meta.keys.toList())
        assertEquals(listOf(runId, candidate, "0.1.0", "cuts-0.1", "14"), listOf("runId", "candidateId", "appVersion", "cutVersion", "subjectCount").map { meta[it]!!.jsonPrimitive.content })
        // Before any subject finishes, the trials file holds only the runStart line, so single()
        // fails if anything else was written.
        val start = Json.parseToJsonElement(File(captures, "trials-$runId.jsonl").readLines().single()).jsonObject
        assertEquals("runStart", start["kind"]!!.jsonPrimitive.content)
        assertEquals(candidate, start["candidateId"]!!.jsonPrimitive.content)
        // startedAt comes from isoNow, which is UTC text ending in Z.
        assertTrue(meta["startedAt"]!!.jsonPrimitive.content.matches(Regex("\\d{4}-\\d\\d-\\d\\dT.*Z")))
    }
}
