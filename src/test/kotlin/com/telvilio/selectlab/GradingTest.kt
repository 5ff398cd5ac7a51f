/*
 * Plain unit tests of the grading functions and ScorecardBuilder, using the real specs but no
 * activity. They cover band lookup against four cuts in either score direction, condition text,
 * the reached test, grade-sheet rows, and the profile and verdict built from a partial set of
 * outcomes. They also check that the CSV keeps a point decimal under a locale that writes commas.
 */
package com.telvilio.selectlab

import androidx.test.core.app.ApplicationProvider
import com.telvilio.selectlab.contracts.CandidateRef
import com.telvilio.selectlab.contracts.GradeBand
import com.telvilio.selectlab.contracts.ScoreDirection.HIGHER_IS_BETTER
import com.telvilio.selectlab.contracts.ScoreDirection.LOWER_IS_BETTER
import com.telvilio.selectlab.contracts.SubjectOutcome
import com.telvilio.selectlab.contracts.ValidityVerdict
import com.telvilio.selectlab.grading.ScorecardBuilder
import com.telvilio.selectlab.grading.condition
import com.telvilio.selectlab.grading.gradeBandFor
import com.telvilio.selectlab.grading.gradeSheetRows
import com.telvilio.selectlab.grading.reached
import com.telvilio.selectlab.resources.SpecRepository
import com.telvilio.selectlab.subjects.SubjectRegistry
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class GradingTest {
    /**
     * SubjectRegistry serves the loaded specs, so loading runs before each test.
     */
    @Before
    fun load() = SpecRepository.load(ApplicationProvider.getApplicationContext())

    /**
     * The !! makes a wrong subject id fail the test at once.
     */
    private fun spec(id: String) = SubjectRegistry.find(id)!!

    @Test
    fun gradeBandsMoveUpOnTheCutInEitherDirection() {
        val up = listOf(60.0, 70.0, 80.0, 90.0)
        // Four ascending cuts split five bands, and a value on a cut reaches that band: 59.9 gives
        // D, 60.0 gives C, 85.0 is at least 80 and gives A, and 90.0 gives S.
        assertEquals(listOf(GradeBand.D, GradeBand.C, GradeBand.A, GradeBand.S), listOf(59.9, 60.0, 85.0, 90.0).map { gradeBandFor(it, up, HIGHER_IS_BETTER) })
        val down = listOf(20.0, 18.0, 16.0, 14.0)
        // For lower-is-better the cuts descend and a value at or below a cut reaches it: 20.1
        // gives D, 20.0 gives C, 15.0 is at most 16 and gives A, and 14.0 gives S.
        assertEquals(listOf(GradeBand.D, GradeBand.C, GradeBand.A, GradeBand.S), listOf(20.1, 20.0, 15.0, 14.0).map { gradeBandFor(it, down, LOWER_IS_BETTER) })
        assertNull(gradeBandFor(Double.NaN, up, HIGHER_IS_BETTER))
        assertNull(gradeBandFor(null, up, HIGHER_IS_BETTER))
        // Three cuts do not match the five bands, so no band is given.
        assertNull(gradeBandFor(75.0, up.take(3), HIGHER_IS_BETTER))
        // B1's cuts are 420, 360, 300 and 250 ms; 330 is at most 360 but above 300, so it is band
        // B.
        assertEquals(GradeBand.B, gradeBandFor(330.0, spec("B1")))
    }

    @Test
    fun conditionsReachedAndSheetRows() {
        // The condition for band B is its cut with the direction's sign and the unit, and the
        // lowest band, D, uses the negated first cut.
        assertEquals("≥ 70.0 pts", condition(GradeBand.B, listOf(60.0, 70.0, 80.0, 90.0), HIGHER_IS_BETTER, "pts"))
        assertEquals("> 420 ms", condition(GradeBand.D, spec("B1")))
        // With only three cuts there is no S condition, so it shows a dash.
        assertEquals("—", condition(GradeBand.S, listOf(1.0, 2.0, 3.0), HIGHER_IS_BETTER, "x"))
        // Reaching is judged against B1's B cut of 360 inclusively, so 360.1 misses; a subject
        // with no line, or a null raw value, gives null.
        assertEquals(true, reached(360.0, spec("B1")))
        assertEquals(false, reached(360.1, spec("B1")))
        assertEquals(true, reached(55.0, spec("D1")))
        assertNull(reached(100.0, spec("N1")))
        assertNull(reached(null, spec("B1")))
        // B2 has no cuts of its own, so every condition is a dash and the row points to B1 as its
        // source.
        val rows = gradeSheetRows(SubjectRegistry.all(), "[H]").associateBy { it.subjectId }
        assertEquals(listOf("> 420 ms", "≤ 420 ms", "≤ 360 ms", "≤ 300 ms", "≤ 250 ms"), rows["B1"]!!.conditions)
        assertEquals(List(5) { "—" }, rows["B2"]!!.conditions)
        assertEquals("B1", rows["B2"]!!.sourceSubjectId)
    }

    /**
     * Validity is usable exactly when a raw value exists, with one of one trials valid.
     */
    private fun outcome(id: String, raw: Double?) = SubjectOutcome(id, raw, "", "", "", ValidityVerdict(raw != null, emptyList(), 1, 1))

    @Test
    fun scorecardProfileAndVerdictJudgeOnlyWhatHasALine() {
        val subjects = SubjectRegistry.all()
        // Only four subjects get outcomes; every other row is built as untested.
        val outcomes = listOf(outcome("B1", 300.0), outcome("K1", 30.0), outcome("N1", 900.0), outcome("C1", 0.0)).associateBy { it.subjectId }
        val card = ScorecardBuilder.build(CandidateRef("00000001"), subjects, outcomes)
        assertEquals(subjects.map { it.id }, card.rows.map { it.subjectId })
        val a2 = card.rows.first { it.subjectId == "A2" }
        // A subject without an outcome gets the reason "missing" and the untested note.
        assertEquals(listOf("missing"), a2.validity.reasons)
        assertEquals("未测", a2.note)
        // L1 marks a line drawn from band cuts and L4 marks a subject with no line.
        assertEquals(listOf("L1", "L4"), listOf("B1", "N1").map { id -> card.lines.first { it.subjectId == id }.source })

        val profile = ScorecardBuilder.domainProfile(card, subjects).associateBy { it.domain }
        // The ratio is line over raw when lower is better, so K1 at 30 against 18 gives 0.6 and
        // does not reach.
        assertEquals(1.2, profile["RT"]!!.ratio!!, 1e-9)       // 360 / 300, lower is better
        assertEquals(0.6, profile["END"]!!.ratio!!, 1e-9)      // 18 / 30
        assertEquals(false, profile["END"]!!.reached)
        // C1's raw value of 0 is left out of the ratio, yet it still counts as reached.
        assertNull(profile["MOTOR"]!!.ratio)                     // a raw of 0 is left out of the ratio
        assertEquals(true, profile["MOTOR"]!!.reached)
        assertNull(profile["BI"]!!.reached)                      // N1 has no line

        // The verdict lists reached and below subjects in catalog order; N1 has no line and
        // appears in neither list.
        val verdict = ScorecardBuilder.verdict(card, subjects)
        assertEquals(listOf("B1", "C1"), verdict.reached)
        assertEquals(listOf("K1"), verdict.below)
        assertEquals("共 15 科：达线 2 科，未达线 1 科。达线：B1、C1。未达线：K1。未测科目不作判断。", verdict.summary)
    }

    /**
     * A German default locale formats 300.5 as 300,5 and would break the CSV columns, so the CSV
     * must hold the point under it.
     */
    @Test
    fun csvKeepsAPointDecimalInAnyLocale() {
        val saved = Locale.getDefault()
        Locale.setDefault(Locale.GERMANY)
        try {
            val card = ScorecardBuilder.build(CandidateRef("00000001"), SubjectRegistry.all(), mapOf("B1" to outcome("B1", 300.5)))
            val csv = ScorecardBuilder.csv(card, SubjectRegistry.all())
            assertTrue(csv, "B1,\"简单反应\",RT,300.5,ms,360," in csv)
        } finally {
            Locale.setDefault(saved)
        }
    }
}
