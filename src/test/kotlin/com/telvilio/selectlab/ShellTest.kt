/*
 * Drives MainActivity in a 900 by 700 dp window and checks the header, the footer toggles, the
 * grouped sidebar and the drawn stage. It reads state through semantics queries and reads colours
 * from the resolved text styles, single pixels and rule.session. Each test starts at check-in and
 * moves on with rule.toFirstBrief and rule.tap. Helpers shared by all tests: shows tests whether a
 * text is present, style reads the style a text was laid out with, and toggle finds a footer
 * switch.
 */
package com.telvilio.selectlab

import android.graphics.Color as AndroidColor
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.sp
import com.telvilio.selectlab.contracts.Phase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The qualifiers fix the screen size, and NATIVE graphics mode makes Robolectric draw real pixels,
 * which stagePixel then samples.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w900dp-h700dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ShellTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Before
    fun sound() = Players.install()

    /**
     * Returns false instead of failing when nothing matches, so several checks can be joined with
     * && inside one assertTrue.
     */
    private fun shows(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    private fun style(text: String): TextStyle {
        val layouts = mutableListOf<TextLayoutResult>()
        // The GetTextLayoutResult action adds the node's current layout to the list; first()
        // throws if no layout was added.
        rule.onNodeWithText(text).performSemanticsAction(SemanticsActions.GetTextLayoutResult) { it(layouts) }
        // layoutInput.style is the style after the theme has been applied, so it follows the
        // large-text and colour toggles.
        return layouts.first().layoutInput.style
    }

    /**
     * isToggleable keeps the match on the switch itself and not on another node carrying the same
     * label.
     */
    private fun toggle(label: String) = rule.onNode(hasText(label) and isToggleable())

    @Test
    fun headerShowsCandidateProgressSubjectAndStatus() {
        // At check-in progress is 0 / 14 and the header subject reads 签到.
        assertTrue(shows("SelectLab") && shows("v0.1.0") && shows("0 / 14") && shows("签到"))
        // The candidate id is shown in exactly two places.
        rule.onAllNodesWithText(rule.session.candidate.id).assertCountEquals(2)
        rule.onAllNodesWithText("A2").assertCountEquals(3)   // header, sidebar row, HUD readout
        // Skipping the first brief counts as progress, so the counter reads 1 / 14 and the header
        // moves to 单科结果.
        rule.toFirstBrief()
        rule.tap("brief.skip")
        assertTrue(shows("1 / 14") && shows("单科结果"))
        // generateReport changes session state that Compose reads, so it runs on the UI thread.
        rule.runOnUiThread { rule.session.generateReport() }
        rule.onAllNodesWithText("测评报告").assertCountEquals(2)   // header subject and report title
        assertTrue(shows("报告"))
    }

    @Test
    fun footerTogglesRestyleTheAppAndLockWhileMeasuring() {
        // The title starts at 18 sp; large text scales it by 1.28, which gives 23.04 sp.
        assertEquals(18.sp, style("SelectLab").fontSize)
        toggle("大字").performClick()
        assertEquals(18.sp * 1.28f, style("SelectLab").fontSize)
        toggle("动效").performClick()
        assertTrue(rule.session.reduceMotion)
        // The title colour is checked in the default theme here, then again after 浅色 changes it.
        assertEquals(Color(AndroidColor.parseColor("#8CC4F0")), style("SelectLab").color)
        toggle("浅色").performClick()
        assertEquals(Color(AndroidColor.parseColor("#1F6FB2")), style("SelectLab").color)

        rule.toFirstBrief()
        rule.tap("brief.start")
        // While measuring, both footer switches are disabled.
        toggle("大字").assertIsNotEnabled()
        toggle("浅色").assertIsNotEnabled()
        // Calling the session methods directly also changes nothing while measuring: dark stays
        // false, large text on and reduce motion on.
        rule.runOnUiThread { rule.session.toggleDark(); rule.session.toggleLargeText(); rule.session.toggleReduceMotion() }
        assertEquals(Triple(false, true, true), Triple(rule.session.dark, rule.session.largeText, rule.session.reduceMotion))
    }

    @Test
    fun aPressedPrimaryButtonKeepsItsLabelColor() {
        val label = style("开始").color
        // The finger goes down and is never lifted, so the button stays pressed for the 200 ms
        // advance.
        rule.onNodeWithText("开始").performTouchInput { down(center) }
        rule.mainClock.advanceTimeBy(200)
        assertEquals(label, style("开始").color)   // not the brand colour of the pressed fill
    }

    @Test
    fun wideLayoutSidebarGroupsSubjectsAndJumpsToOne() {
        assertTrue(shows("按领域分组") && shows("视觉") && shows("双手"))
        // Before any subject is measured, 15 nodes carry 未测.
        rule.onAllNodesWithText("未测").assertCountEquals(15)
        rule.toFirstBrief()
        // hasClickAction picks the sidebar row and not another node with this title; the jump
        // opens D1's brief and not its run.
        rule.onNode(hasText("多目标记忆") and hasClickAction()).performClick()
        assertEquals(Phase.BRIEF, rule.session.phase)
        assertEquals("D1", rule.session.current!!.id)
        rule.tap("brief.skip")
        // After a skip, the row for that subject shows 不可用.
        rule.onNode(hasText("多目标记忆") and hasText("不可用")).assertExists()
        rule.tap("result.next")
        rule.tap("brief.start")
        // Once a run starts, the sidebar grouping heading is gone.
        rule.onAllNodesWithText("按领域分组").assertCountEquals(0)
    }

    /**
     * One fixed point near the left edge of the root capture is sampled, so phases can be compared
     * at the same spot.
     */
    private fun stagePixel(): Int = rule.onRoot().captureToBitmap().getPixel(2, 350)

    /**
     * The sum of the red, green and blue channels, from 0 to 765, serves as a rough brightness.
     */
    private fun brightness(c: Int) = AndroidColor.red(c) + AndroidColor.green(c) + AndroidColor.blue(c)

    @Test
    fun stageDrawsThePhaseKeyArtTheHudAndTheMeasuringVeil() {
        val checkIn = stagePixel()
        assertTrue(shows("SESSION") && shows("SUBJECTS") && shows("14") && shows("00"))
        rule.toFirstBrief()
        val brief = stagePixel()
        assertNotEquals(checkIn, brief)
        assertTrue(AndroidColor.green(brief) > AndroidColor.blue(brief))   // bg-lab is green, bg-checkin blue
        rule.tap("brief.start")
        // The measuring veil darkens the stage, so the same point is dimmer than on the brief.
        assertTrue(brightness(stagePixel()) < brightness(brief))
        rule.onAllNodesWithText("SESSION").assertCountEquals(0)
    }
}
