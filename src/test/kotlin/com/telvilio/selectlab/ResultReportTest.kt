/*
 * UI tests of the result screen, the report and the pages reached from it. Each test starts at the
 * first brief. Most push outcomes straight into SessionViewModel on the UI thread and then
 * generate the report, which skips running real trials. Exports are checked end to end: the test
 * answers the CREATE_DOCUMENT request through the Robolectric activity shadow, and MainActivity
 * writes the pending text to the returned file. Stored-file checks poll, since scorecard writing
 * and erasure run off the UI thread.
 */
package com.telvilio.selectlab

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.telvilio.selectlab.contracts.Phase
import com.telvilio.selectlab.contracts.Scorecard
import com.telvilio.selectlab.contracts.SubjectOutcome
import com.telvilio.selectlab.contracts.ValidityVerdict
import java.io.File
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ResultReportTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Before
    fun start() {
        // Sound players are process-wide, so a new pool is installed before the app reaches the
        // brief.
        Players.install()
        rule.toFirstBrief()
    }

    /**
     * The display text is the raw value with one decimal and its unit, for example "380.0 ms",
     * with three of three trials valid.
     */
    private fun usable(id: String, raw: Double, unit: String) =
        SubjectOutcome(id, raw, unit, "%.1f %s".format(raw, unit), "$id 的试次记录", ValidityVerdict(true, emptyList(), 3, 3))

    /** B1 reached (300 ≤ 360 ms), D1 below (50 < 55 %), then the report. */
    private fun toReport() {
        // Session state is changed on the UI thread, and waitForIdle lets the composition catch up
        // before anything is asserted.
        rule.runOnUiThread {
            rule.session.finishSubject(usable("B1", 300.0, "ms"))
            rule.session.finishSubject(usable("D1", 50.0, "%"))
            rule.session.generateReport()
        }
        rule.waitForIdle()
    }

    @Test
    fun resultShowsTheOutcomeAndLeadsOnOrBack() {
        // 380 ms is above B1's 360 ms line, so the result shows it as not reached.
        rule.runOnUiThread { rule.session.selectSubject("B1"); rule.session.finishSubject(usable("B1", 380.0, "ms")) }
        rule.assertShows("result.raw", "380.0 ms")
        rule.assertShows("result.line", "≤ 360 ms")
        rule.assertShows("result.reach", "未达到参考线")
        rule.assertShows("result.detail", "B1 的试次记录")
        rule.assertShows("result.validity", "有效：3 / 3")
        // Redo returns to the same subject's brief and drops its outcome.
        rule.tap("result.redo")
        assertEquals(Phase.BRIEF, rule.session.phase)
        assertEquals("B1", rule.session.current!!.id)
        assertNull(rule.session.outcomes["B1"])

        rule.tap("brief.skip"); rule.tap("result.next")
        assertEquals("C1", rule.session.current!!.id)
        assertEquals(Phase.BRIEF, rule.session.phase)

        // From N1, skip and next lead to the report instead of another brief, and a scorecard
        // exists by then.
        rule.runOnUiThread { rule.session.selectSubject("N1") }
        rule.tap("brief.skip"); rule.tap("result.next")
        assertEquals(Phase.REPORT, rule.session.phase)
        assertNotNull(rule.session.scorecard)
    }

    @Test
    fun reportShowsRowsProfileVerdictAndFootnotes() {
        // Entering the report without a scorecard shows the invalid state and no rows; retry
        // builds the scorecard and the rows appear.
        rule.runOnUiThread { rule.session.setStage(Phase.REPORT) }
        rule.assertShows("screen.report", "本次结果无效")
        rule.onNodeWithTag("report.rows").assertDoesNotExist()
        rule.onNodeWithText("重试").performScrollTo().performClick()
        assertNotNull(rule.session.scorecard)
        rule.onNodeWithTag("report.rows").assertExists()
        toReport()
        val rows = SemanticsMatcher("report row") {
            it.config.getOrNull(SemanticsProperties.TestTag)?.startsWith("report.rows.") == true
        }
        // There is one row per subject, finished or not.
        assertEquals(15, rule.onAllNodes(rows).fetchSemanticsNodes().size)
        rule.assertShows("report.rows.B1", "达线")
        rule.assertShows("report.rows.D1", "未达线")
        rule.assertShows("report.rows.A2", "未测")
        // RT's ratio is 360 / 300 = 1.2, shown as 120%, and MULTI's is D1's 50 / 55 ≈ 0.909, shown
        // as 91%.
        rule.assertShows("report.profile.RT", "120% 达标比")
        rule.assertShows("report.profile.MULTI", "91% 达标比")
        rule.assertShows("report.profile.VIS", "未测")
        rule.assertShows("report.verdict", "共 15 科：达线 1 科，未达线 1 科。达线：B1。未达线：D1。未测科目不作判断。")
        rule.assertShows("report.footnotes.B1", "L1 · 分档切点")
        rule.assertShows("report.footnotes.N1", "L4 · 暂无参考线")
        rule.assertShows("report.honest", "没有排名")
    }

    /** Clicks an export button and answers the save panel with a file. */
    private fun export(tag: String, file: File): String {
        rule.tap(tag)
        val request = shadowOf(rule.activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, request.intent.action)
        shadowOf(rule.activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        return request.intent.getStringExtra(Intent.EXTRA_TITLE)!!
    }

    @Test
    fun exportsSaveTheScorecardJsonAndTheCsv() {
        toReport()
        val id = rule.session.candidate.id
        val dir = rule.activity.cacheDir
        assertEquals("selectlab-$id.json", export("report.exportJson", File(dir, "a.json")))
        val card = Json.decodeFromString(Scorecard.serializer(), File(dir, "a.json").readText())
        assertEquals(rule.session.scorecard, card)

        assertEquals("selectlab-$id.csv", export("report.exportCsv", File(dir, "a.csv")))
        val csv = File(dir, "a.csv").readLines()
        assertEquals("编号,名称,领域,原始值,单位,参考线,结论,来源", csv[0])
        // The CSV has a header plus one line per subject, which makes 16 lines.
        assertEquals(16, csv.size)
        assertEquals("B1,\"简单反应\",RT,300.0,ms,360,达线,\"L1 · 分档切点\"", csv[2])
        // An untested subject with no line shows dashes for both the raw value and the line.
        assertEquals("B2,\"反应波动\",RT,—,%,—,未测,\"L4 · 暂无参考线\"", csv[3])
        assertTrue(csv[5], csv[5].startsWith("D1,") && ",未达线," in csv[5])
    }

    @Test
    fun guardianCountsAnsweredRows() {
        toReport()
        rule.tap("report.guardian")
        // Two of the fifteen rows have outcomes, B1 and D1.
        rule.assertShows("guard.count", "2 / 15")
        rule.assertShows("guard.cand", rule.session.candidate.id)
        rule.tap("guard.back")
        assertEquals(Phase.REPORT, rule.session.phase)
    }

    @Test
    fun retestStateFollowsTheStoredFilesAndRestartKeepsTheCandidate() {
        toReport()
        // The retest page reads stored files, so the scorecard must be on disk first.
        waitFor("scorecard.json") { File(storageRoot(), "scorecard.json").exists() }
        rule.tap("report.retest")
        // The retest status follows what is stored: NO_VALID_PAIR with this one stored run, and
        // NO_DATA once the storage root is gone.
        rule.assertShows("retest.status", "NO_VALID_PAIR")
        rule.tap("retest.back")
        storageRoot().deleteRecursively()
        rule.tap("report.retest")
        rule.assertShows("retest.status", "NO_DATA")
        val candidate = rule.session.candidate
        // Restarting keeps the same candidate, clears all outcomes and begins again at A2.
        rule.tap("retest.start")
        assertEquals(Phase.BRIEF, rule.session.phase)
        assertEquals("A2", rule.session.current!!.id)
        assertEquals(candidate, rule.session.candidate)
        assertTrue(rule.session.outcomes.isEmpty())
    }

    @Test
    fun privacyEraseAsksFirstThenDeletesTheStorageRoot() {
        toReport()
        waitFor("scorecard.json") { File(storageRoot(), "scorecard.json").exists() }
        rule.tap("report.privacy")
        // The count shows what is stored once the scorecard is on disk.
        rule.assertShows("priv.count", "3")
        rule.tap("priv.erase")
        rule.assertShows("priv.confirmBanner", "不能撤销")
        // Cancelling hides the confirm button and leaves the storage root in place.
        rule.tap("priv.cancel")
        rule.onNodeWithTag("priv.confirm").assertDoesNotExist()
        assertTrue(storageRoot().exists())
        rule.tap("priv.back")
        assertEquals(Phase.REPORT, rule.session.phase)

        // Confirming sends the session back to check-in, while the deletion finishes off the UI
        // thread and is polled for.
        rule.tap("report.privacy"); rule.tap("priv.erase"); rule.tap("priv.confirm")
        assertEquals(Phase.CHECK_IN, rule.session.phase)
        waitFor("erasure") { !storageRoot().exists() }
        assertFalse(storageRoot().exists())
    }
}
