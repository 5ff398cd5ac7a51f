/*
 * Robolectric tests that drive the app from the first brief and check two side channels: the
 * capture files that RawCapture writes and the sound feedback. Each test starts with a new player
 * pool, zeroed feedback counters and the session at the first brief. File checks poll with waitFor
 * because the capture writer runs on Dispatchers.IO, not the UI thread. Sound checks read the
 * ShadowMediaPlayer objects that Players records as the app creates them.
 */
package com.telvilio.selectlab

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.telvilio.selectlab.contracts.Scorecard
import com.telvilio.selectlab.features.capture.RawCapture
import com.telvilio.selectlab.features.capture.SubjectSummaryRow
import com.telvilio.selectlab.features.feedback.FeedbackDiagnostics
import com.telvilio.selectlab.features.feedback.FeedbackSideEffect
import com.telvilio.selectlab.features.feedback.SoundCuePlayer
import com.telvilio.selectlab.resources.SpecRepository
import java.io.File
import java.io.IOException
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class CaptureSoundTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Before
    fun start() {
        // install runs before toFirstBrief, so any player the brief creates is recorded in
        // Players.all and can be found by Players.of.
        Players.install()
        // Counts are cumulative across the process, so resetting here makes each count below start
        // from zero.
        FeedbackDiagnostics.reset()
        rule.toFirstBrief()
    }

    @Test
    fun captureAppendsASummaryRowPerSubjectAndWritesTheScorecard() {
        // Skipping A2 and then interrupting B1 leaves exactly two finished subjects, which gives
        // the two summary rows checked below.
        rule.tap("brief.skip"); rule.tap("result.next")
        rule.tap("brief.start"); rule.tap("run.interrupt")
        // The path is a lambda because it reads RawCapture.runId at call time instead of fixing it
        // once.
        val trials = { File(storageRoot(), "captures/trials-${RawCapture.runId}.jsonl") }
        // Three lines are the runStart line plus one summary row per subject, which is why drop(1)
        // follows.
        waitFor("two summary rows") { trials().exists() && trials().readLines().size == 3 }
        val rows = trials().readLines().drop(1).map { Json.decodeFromString(SubjectSummaryRow.serializer(), it) }
        assertEquals(listOf("A2", "B1"), rows.map { it.subjectId })
        assertEquals(listOf("VIS", "RT"), rows.map { it.domain })
        assertEquals("ms", rows[1].metricUnit)
        // An interrupted run is written as not usable.
        assertFalse(rows[1].validityUsable)

        // The report writes scorecard.json off the UI thread, so its existence is polled before it
        // is compared with the in-memory scorecard.
        rule.runOnUiThread { rule.session.generateReport() }
        val card = File(storageRoot(), "scorecard.json")
        waitFor("scorecard.json") { card.exists() }
        assertEquals(rule.session.scorecard, Json.decodeFromString(Scorecard.serializer(), card.readText()))
    }

    @Test
    fun soundFollowsTheAssessment() {
        val bgm = Players.of("bgm")!!
        assertEquals("bgm", SoundCuePlayer.activeBgm)
        assertEquals(ShadowMediaPlayer.State.STARTED, bgm.state)
        // The loop's volume steps through 0.05 at the brief, 0 once the run starts and 0.35 after
        // the interrupt.
        assertEquals(0.05f, bgm.leftVolume)   // the brief's voice clip ducks it
        rule.tap("brief.start")
        assertEquals(0f, bgm.leftVolume)
        assertEquals(1, FeedbackDiagnostics.count("phaseStart"))
        // The first tap counts as a wrong answer and the second as a correct one, and each fires
        // its trial cue once through TrialFeedbackHook.
        rule.onAllNodesWithText("○")[0].performScrollTo().performClick()
        rule.onAllNodesWithText("■")[0].performScrollTo().performClick()
        assertEquals(1, FeedbackDiagnostics.count("trialWrong"))
        assertEquals(1, FeedbackDiagnostics.count("trialCorrect"))
        rule.tap("run.interrupt")
        assertEquals(1, FeedbackDiagnostics.count("phaseEnd"))
        assertEquals(0.35f, bgm.leftVolume)

        // Generating the report ends the loop: the player reaches END and activeBgm goes back to
        // empty.
        rule.runOnUiThread { rule.session.generateReport() }
        rule.waitForIdle()
        assertEquals(ShadowMediaPlayer.State.END, bgm.state)
        assertEquals("", SoundCuePlayer.activeBgm)
        val check = FeedbackSideEffect.selfCheck()
        assertTrue(check, check.startsWith("androidAudio=SoundPool + MediaPlayer（BGM） cues=6 triggers=7 missing=0 bgmCount=1"))
    }

    @Test
    fun aLoopThatFailsToLoadIsReleasedAndLeavesNoBgm() {
        // The current loop is stopped first so that startBgm builds a new player, whose data
        // source is set to throw.
        SoundCuePlayer.stopBgm()
        val offset = SpecRepository.appContext.assets.openFd("sounds/bgm.wav").use { it.startOffset }
        ShadowMediaPlayer.addException(DataSource.toDataSource("asset@$offset"), IOException("unreadable"))
        SoundCuePlayer.startBgm()
        assertEquals("", SoundCuePlayer.activeBgm)
        // The failed player is still the last one created, and it must be released rather than
        // left behind.
        assertEquals(ShadowMediaPlayer.State.END, Players.all.last().state)
    }
}
