/*
 * Tests of start-up and the check-in screen. They cover the spec self-check right after launch,
 * the candidate id and check-in texts, the step to consent, and the grade sheet dialog. The dialog
 * is opened, checked row by row, and then closed once by its button and once by the back key.
 */
package com.telvilio.selectlab

import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.espresso.Espresso
import com.telvilio.selectlab.contracts.Phase
import com.telvilio.selectlab.resources.SpecRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CheckInTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * SoundCuePlayer is process-wide, so each test installs a new player pool before anything
     * plays.
     */
    @Before
    fun sound() = Players.install()

    @Test
    fun startLoadsTheSpecsAndShowsCheckIn() {
        val check = SpecRepository.selfCheck()
        // The self-check text ends with the load error, which must be null, and its counts pin the
        // size of the loaded specs.
        assertTrue(check, check.endsWith("loadError=null"))
        assertTrue(check, check.startsWith("systemSpec.subjectCatalog=15 domains=14 gradeBands=5 phases=10"))
        assertTrue(check, "screens=10" in check && "cues=6" in check && "typeScale=7" in check)
        rule.onNodeWithTag("screen.checkIn").assertExists()
        assertEquals(Phase.CHECK_IN, rule.session.phase)
    }

    @Test
    fun checkInShowsTheCandidateAndLeadsToConsent() {
        val id = rule.session.candidate.id
        // CandidateRef.generate zero-pads to eight digits, so every id matches exactly eight
        // digits.
        assertTrue(id, Regex("\\d{8}").matches(id))
        rule.assertShows("checkIn.candidate", id)
        rule.assertShows("checkIn.metaMode", "离线")
        rule.assertShows("checkIn.hero", "14 项科目")
        rule.assertShows("checkIn.honest", "不排名")
        rule.tap("checkIn.primary")
        rule.onNodeWithTag("screen.consent").assertExists()
    }

    @Test
    fun gradeSheetOpensWithARowPerSubjectAndCloses() {
        rule.tap("checkIn.gradeLink")
        rule.onNode(isDialog()).assertExists()
        val rows = SemanticsMatcher("grade sheet row") {
            it.config.getOrNull(SemanticsProperties.TestTag)?.startsWith("gradeSheet.row.") == true
        }
        // There is one sheet row per subject in the catalog, which the self-check counts as 15.
        assertEquals(15, rule.onAllNodes(rows).fetchSemanticsNodes().size)
        assertEquals(15, rule.onAllNodesWithText("顶尖").fetchSemanticsNodes().size)
        rule.onNode(hasText("≤ 360 ms") and hasAnyAncestor(hasTestTag("gradeSheet.row.B1"))).assertExists()
        // N1 has no reference line, so its row shows a dash in place of each of the five band
        // conditions.
        rule.onAllNodes(hasText("—") and hasAnyAncestor(hasTestTag("gradeSheet.row.N1"))).assertCountEquals(5)
        rule.onNodeWithText("我知道了").performClick()
        rule.onNode(isDialog()).assertDoesNotExist()

        rule.tap("checkIn.gradeLink")
        // Back dismisses the dialog as well as its button.
        Espresso.pressBack()
        rule.onNode(isDialog()).assertDoesNotExist()
    }
}
