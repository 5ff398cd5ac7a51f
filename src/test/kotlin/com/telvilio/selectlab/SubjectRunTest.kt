/*
 * Plays subjects through the UI from the first brief and checks the brief texts, the voice played,
 * the scoring and the validity that land in rule.session.lastOutcome. Compose frames move with
 * mainClock, and measured reaction times move with advanceSystemClock, so the expected numbers can
 * be derived exactly. visualSearch runs a whole A2 session for two tests, and doubleTap drives the
 * double-tap guards of the next and confirm buttons. open jumps straight to another subject's
 * brief.
 */
package com.telvilio.selectlab

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.telvilio.selectlab.contracts.PageState
import com.telvilio.selectlab.contracts.Phase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowMediaPlayer

@RunWith(RobolectricTestRunner::class)
class SubjectRunTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Before
    fun start() {
        // Players is installed before the brief is reached, so the voice started there can be read
        // through Players.of.
        Players.install()
        rule.toFirstBrief()
    }

    private fun open(id: String) = rule.runOnUiThread { rule.session.selectSubject(id) }

    /** Two taps on the button that land before the next frame. */
    private fun doubleTap(text: String) {
        // The click handler is taken from the semantics and called directly, with no injected
        // touch, so both calls run in one UI-thread block with no frame between them.
        val click = rule.onNodeWithText(text).performScrollTo().fetchSemanticsNode().config[SemanticsActions.OnClick].action!!
        rule.runOnUiThread { click(); click() }
        rule.waitForIdle()
    }

    @Test
    fun briefShowsTheSubjectPlaysItsVoiceAndSkipGivesZero() {
        rule.assertShows("brief.kicker", "科目 A2 · VIS")
        rule.assertShows("brief.title", "视觉搜索")
        rule.onNodeWithTag("brief.icon").assertExists()
        rule.assertShows("brief.prep", "在点阵中点选目标。参数：ordered false · rounds 8 · count 16。计分：median(flat(roundRTs))。")
        rule.assertShows("brief.why", "本科目衡量「视觉」能力。")
        rule.assertShows("brief.line", "≤ 1100 ms")
        rule.assertShows("brief.source", "L1 分档切点")
        // Opening the brief starts the subject's voice player.
        assertEquals(ShadowMediaPlayer.State.STARTED, Players.of("vo-A2")!!.state)

        // Skipping goes straight to the result with a ZERO page and the single reason skipped.
        rule.tap("brief.skip")
        assertEquals(Phase.RESULT, rule.session.phase)
        assertEquals(PageState.ZERO, rule.session.pageState)
        assertEquals(listOf("skipped"), rule.session.lastOutcome!!.validity.reasons)
        rule.assertShows("result.validity", "本次结果无效")
    }

    /**
     * Runs A2 to the end after one wrong tap: null is a search that times out. The tap itself adds 15 to 30 ms of
     * SystemClock time to each search.
     */
    private fun visualSearch(rts: List<Long?>) {
        rule.tap("brief.start")
        rule.onAllNodesWithText("○")[0].performScrollTo().performClick()   // a circle is not a solid square
        rts.forEachIndexed { i, rt ->
            rule.onAllNodesWithText("■")[0].performScrollTo().performClick()
            rule.mainClock.advanceTimeBy(300)
            // A null entry lets 4100 ms pass without a tap, so that search times out.
            if (rt == null) rule.mainClock.advanceTimeBy(4100)
            else { advanceSystemClock(rt); rule.onNodeWithText("□").performClick() }
            // No 下一次 follows the last search, so the run ends and is scored.
            if (i < rts.size - 1) rule.onNodeWithText("下一次").performScrollTo().performClick()
        }
        rule.waitForIdle()
    }

    @Test
    fun visualSearchGivesTheMedianOfTheValidSearches() {
        // 100 ms counts as too fast and null times out, which leaves six valid searches. Their
        // median (320 + 330) / 2 = 325, plus 15 to 30 ms of tap time, falls within 325 to 355.
        visualSearch(listOf(300, 310, 100, 320, 900, null, 330, 340))
        val o = rule.session.lastOutcome!!
        assertTrue("${o.raw}", o.raw!! in 325.0..355.0)   // 300 310 320 | 330 340 900; 100 ms is too fast
        assertTrue(o.validity.usable)
        assertEquals(6, o.validity.validRounds)
        // The 错点 comes from the circle tapped at the start of visualSearch.
        assertTrue(o.detail, "错点 1，超时 1，过快 1" in o.detail)
        rule.assertShows("result.raw", "%.1f ms".format(o.raw))
        rule.assertShows("result.reach", "已达到参考线")
    }

    @Test
    fun fewerThanSixValidSearchesIsUnusable() {
        // Here 90 ms is also too fast, which leaves five valid searches: 300, 310, 320, 330 and
        // 900. Their median of 320 plus tap time falls within 320 to 350, but five is under the
        // six needed.
        visualSearch(listOf(300, 310, 100, 320, 900, null, 330, 90))
        val o = rule.session.lastOutcome!!
        assertTrue("${o.raw}", o.raw!! in 320.0..350.0)
        assertFalse(o.validity.usable)
        assertEquals(listOf("too_few_valid_searches"), o.validity.reasons)
        assertEquals(PageState.ZERO, rule.session.pageState)
    }

    @Test
    fun recallGivesTheNetHitsOverAllTargets() {
        open("D1")
        rule.tap("brief.start")
        val points = hasText("●") or hasText("○")
        // Four bouts, each showing 3 marked points among 8.
        repeat(4) { bout ->
            val marked = rule.onAllNodes(points).fetchSemanticsNodes()
                .mapIndexedNotNull { i, n -> i.takeIf { n.config[SemanticsProperties.Text].single().text == "●" } }
            assertEquals(3, marked.size)
            rule.onNodeWithText("遮住并作答").performScrollTo().performClick()
            // Bout 0 picks all 3 marked points plus the first unmarked one, which is 3 hits and 1
            // false pick; later bouts pick 2 hits each.
            val picks = if (bout == 0) marked + (0 until 8).first { it !in marked } else marked.take(2)
            picks.forEach { rule.onAllNodes(points)[it].performScrollTo().performClick() }
            if (bout < 3) rule.onNodeWithText("确认这一组").performScrollTo().performClick()
            else doubleTap("确认这一组")   // the last answer is scored and reported once
        }
        val o = rule.session.lastOutcome!!
        assertEquals("D1", o.subjectId)
        // 9 hits minus 1 false pick, over 12 targets, gives 66.67 %, shown as 66.7 %.
        assertEquals((9 - 1) * 100.0 / (3 * 4), o.raw!!, 1e-9)
        rule.assertShows("result.raw", "66.7 %")
    }

    @Test
    fun aDoubleTapOnNextStartsOneSearch() {
        rule.tap("brief.start")
        rule.onAllNodesWithText("■")[0].performScrollTo().performClick()
        rule.mainClock.advanceTimeBy(300)
        rule.onNodeWithText("□").performClick()
        // One search is done, so a single new search gives 2/8; a second start would move the
        // count further.
        doubleTap("下一次")
        rule.onNodeWithText("先点一个实心方块 · 2/8").assertExists()
    }

    @Test
    fun otherSubjectsShowTheirPreviewAndInterruptIsInvalid() {
        open("B1")
        rule.tap("brief.start")
        assertEquals(Phase.RUNNING, rule.session.phase)
        rule.assertShows("run.hint", "信号出现时尽快点按。")
        // B1 runs only a preview with a hint and a not-yet-open notice.
        rule.assertShows("run.gap", "还没有开放")
        // Interrupting still produces an outcome, marked unusable with the single reason
        // interrupted.
        rule.tap("run.interrupt")
        val o = rule.session.lastOutcome!!
        assertEquals("B1", o.subjectId)
        assertFalse(o.validity.usable)
        assertEquals(listOf("interrupted"), o.validity.reasons)
        assertEquals(PageState.ZERO, rule.session.pageState)
    }
}
