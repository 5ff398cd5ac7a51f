/*
 * Checks the scoring engine without the screen: a TrialDriver for B1 stepped with
 * advanceSystemClock, then formula evaluation, validity thresholds, the median and outcome
 * building on edge inputs. The specs are loaded before each test, and only then are subjects
 * looked up in SubjectRegistry.
 */
package com.telvilio.selectlab

import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.telvilio.selectlab.resources.SpecRepository
import com.telvilio.selectlab.features.feedback.FeedbackDiagnostics
import com.telvilio.selectlab.subjects.SubjectRegistry
import com.telvilio.selectlab.tasks.ComputedScore
import com.telvilio.selectlab.tasks.TaskStat
import com.telvilio.selectlab.tasks.TrialData
import com.telvilio.selectlab.tasks.TrialDriver
import com.telvilio.selectlab.tasks.computeScore
import com.telvilio.selectlab.tasks.evalFormula
import com.telvilio.selectlab.tasks.makeOutcome
import com.telvilio.selectlab.tasks.validity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TrialEngineTest {
    @Before
    fun load() = SpecRepository.load(ApplicationProvider.getApplicationContext())

    @Test
    fun driverScoresTheRoundsAndJudgedTrialsReachTheirCues() {
        ActivityScenario.launch(MainActivity::class.java).close()   // the app joins the trial hook to the cues
        // The counts are reset after the launch, so they cover only this driver's trials.
        FeedbackDiagnostics.reset()
        val driver = TrialDriver(SubjectRegistry.find("B1")!!, "00000001")
        val rts = listOf(300L, 320, 340, 360, 380, 400, 420, 440, 460, 480, 50, 310, 330, 350, 370)
        // Fifteen trials in rounds of five, so index i falls in round i / 5 + 1. Trial 3 is wrong,
        // trial 7 is missed (null) and trial 10, at 50 ms, is an anticipation.
        rts.forEachIndexed { i, rt ->
            driver.markOnset()
            advanceSystemClock(rt)
            val r = driver.respond(if (i == 3) false else if (i == 7) null else true)
            assertEquals(i / 5 + 1, r.round)
            assertEquals(rt.toDouble(), r.rtMs!!, 0.0)
        }
        advanceSystemClock(100)   // Compose applies the driver's state writes within this test
        assertTrue(driver.finished)
        assertEquals(1, FeedbackDiagnostics.count("trialWrong"))
        // All 13 trials answered true count as correct cues, the 50 ms one included.
        assertEquals(13, FeedbackDiagnostics.count("trialCorrect"))
        assertEquals(1, driver.data.missed)
        assertEquals(1, driver.data.anticipations)

        val o = driver.outcome()
        // The median of all 15 times and the median of the 12 left after dropping the wrong,
        // missed and 50 ms trials are both 360.
        assertEquals(360.0, o.raw!!, 0.0)
        assertTrue(o.validity.usable)
        assertEquals(3, o.validity.validRounds)
        assertEquals("试次 15；正确 13，错误 1，遗漏 1；原始值 360.0 ms。", o.detail)
    }

    @Test
    fun formulasValidityAndOutcomeEdges() {
        val d = TrialData(roundRTs = mutableListOf(mutableListOf(400.0, 400.0), mutableListOf(300.0)), correct = 6, wrong = 2, missed = 4)
        // The round medians are 400 and 300, so the decay is 25 %; 6 correct out of 8 answered
        // gives 75 %; the flat list 400, 400, 300 has a median of 400.
        assertEquals(25.0, evalFormula("decayPct(roundMedians(roundRTs))", d)!!, 1e-9)
        assertEquals(75.0, evalFormula("ratio(correct, correct + wrong)", d)!!, 1e-9)
        assertEquals(400.0, evalFormula("median(flat(roundRTs))", d)!!, 0.0)
        // A reuse prefix and an unknown function both evaluate to null instead of a number.
        assertNull(evalFormula("reuse B1: median(flat(roundRTs))", d))
        assertNull(evalFormula("unknown()", d))

        // 9 of 10 valid is usable, 8 of 10 is not, and 0 of 0 is not.
        assertTrue(validity(9, 10).usable)
        assertFalse(validity(8, 10).usable)
        assertFalse(validity(0, 0).usable)
        // With an even count the two middle values are averaged, (300 + 400) / 2 = 350; an empty
        // list gives NaN.
        assertEquals(350.0, TaskStat.median(listOf(500.0, 200.0, 300.0, 400.0)), 0.0)
        assertTrue(TaskStat.median(emptyList()).isNaN())

        val b1 = SubjectRegistry.find("B1")!!
        // A NaN score becomes a null raw value and the display 未完成.
        val empty = makeOutcome(b1, ComputedScore(Double.NaN, detail = "", validity = validity(0, 3)))
        assertNull(empty.raw)
        assertEquals("未完成", empty.display)
        val b2 = SubjectRegistry.find("B2")!!
        // B2 scores from empty data with a null raw value yet stays usable, with a note that its
        // data is derived.
        val derived = makeOutcome(b2, computeScore(b2, TrialData()))
        assertNull(derived.raw)
        assertTrue(derived.validity.usable)
        assertEquals("由来源科目的数据导出", derived.note)
    }
}
