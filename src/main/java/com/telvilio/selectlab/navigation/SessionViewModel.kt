/*
 * Holds one assessment session as Compose state and moves it through its phases. The flow runs
 * check-in, consent, calibration, then for each examinee subject a brief, a running measurement
 * and a result, and finally the report. Intent methods change the phase, the page state and the
 * current index. They also emit DomainEventBus events and call the sound and feedback helpers
 * around measuring. Outcomes are kept in a map keyed by subject id, and the scorecard is built
 * from that map. The appearance toggles do nothing while a measurement is in progress.
 */
package com.telvilio.selectlab.navigation

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import com.telvilio.selectlab.contracts.CandidateRef
import com.telvilio.selectlab.contracts.DomainEvent
import com.telvilio.selectlab.contracts.DomainEventBus
import com.telvilio.selectlab.contracts.PageState
import com.telvilio.selectlab.contracts.Phase
import com.telvilio.selectlab.contracts.Scorecard
import com.telvilio.selectlab.contracts.SubjectOutcome
import com.telvilio.selectlab.contracts.SubjectSpec
import com.telvilio.selectlab.contracts.ValidityVerdict
import com.telvilio.selectlab.features.feedback.FeedbackSideEffect
import com.telvilio.selectlab.features.feedback.SoundCuePlayer
import com.telvilio.selectlab.grading.ScorecardBuilder
import com.telvilio.selectlab.resources.SpecRepository
import com.telvilio.selectlab.subjects.SubjectRegistry

/**
 * Session state holder: phase, per-subject outcomes, scorecard and appearance
 * preferences, all kept in Compose State. Every interaction is an intent
 * method that updates this state.
 */
class SessionViewModel(initialPhase: Phase = Phase.CHECK_IN) : ViewModel() {

    // ── state ──
    var phase by mutableStateOf(initialPhase); private set
    /**
     * The page state is a variant shown within the current phase, separate from the phase itself:
     * for example PERMISSION after a refused consent or ZERO after an unusable result.
     */
    var pageState by mutableStateOf(PageState.NORMAL); private set
    var candidate by mutableStateOf(CandidateRef.generate()); private set
    var index by mutableIntStateOf(0); private set
    var outcomes by mutableStateOf<Map<String, SubjectOutcome>>(emptyMap()); private set
    var lastOutcome by mutableStateOf<SubjectOutcome?>(null); private set
    var scorecard by mutableStateOf<Scorecard?>(null); private set
    var consentGranted by mutableStateOf(false); private set
    /**
     * Dark mode starts on for every default appearance except exactly "light".
     */
    var dark by mutableStateOf(SpecRepository.tokens.a11y.defaultAppearance != "light"); private set
    var largeText by mutableStateOf(false); private set
    var reduceMotion by mutableStateOf(false); private set
    private var _confirmErase by mutableStateOf(false)

    /**
     * Examinees is the list that the index and progress refer to, while the report is built from
     * allSubjects.
     */
    val examinees: List<SubjectSpec> by lazy { SubjectRegistry.examinees() }
    val allSubjects: List<SubjectSpec> by lazy { SubjectRegistry.all() }

    // ── derived ──
    val current: SubjectSpec? get() = examinees.getOrNull(index)
    val isMeasuring get() = phase.isMeasuring
    val confirmErase get() = _confirmErase
    /**
     * Only examinees with a recorded outcome are counted, so 2 finished out of 5 reads "2 / 5" and
     * outcomes for other ids are ignored.
     */
    val progressText get() = "${completedCount()} / ${examinees.size}"
    /**
     * The label is looked up by the phase's ordinal position, and a phase past the end of the
     * status list gets the fallback.
     */
    val statusLabel get() = SpecRepository.copy.shell.status.getOrElse(phase.ordinal) { "" }

    // ─── Appearance preferences (locked while measuring) ───
    fun toggleDark() { if (!isMeasuring) dark = !dark }
    fun toggleLargeText() { if (!isMeasuring) largeText = !largeText }
    fun toggleReduceMotion() { if (!isMeasuring) reduceMotion = !reduceMotion }

    // ─── Session-level intents ───

    /** Leaves check-in for the consent step. */
    fun begin() { phase = Phase.CONSENT; pageState = PageState.NORMAL }

    /** Records consent; a refusal shows the permission state instead of calibration. */
    fun grantConsent(granted: Boolean) {
        consentGranted = granted
        if (!granted) { pageState = PageState.PERMISSION; return }
        phase = Phase.CALIBRATION
        pageState = PageState.NORMAL
    }

    /** Starts the assessment and shows the current subject's briefing. */
    fun calibrationDone() {
        DomainEventBus.emit(DomainEvent.AssessmentStarted(candidate))
        // Resets an index that has run past the last examinee, such as after a finished pass, so
        // that the brief has a subject.
        if (current == null) index = 0
        phase = Phase.BRIEF
    }

    /** Random access: the user can jump directly to any subject. */
    fun selectSubject(id: String) {
        if (isMeasuring) return
        // An unknown id leaves everything unchanged.
        val i = examinees.indexOfFirst { it.id == id }.takeIf { it >= 0 } ?: return
        index = i
        // Before calibration is done, only the index moves, so the pre-assessment steps are not
        // skipped.
        if (phase != Phase.CHECK_IN && phase != Phase.CONSENT && phase != Phase.CALIBRATION) {
            phase = Phase.BRIEF
        }
    }

    /** Starts measuring the current subject, or builds the report when none is left. */
    fun startSubject() {
        // With no subject at the index, starting turns into building the report.
        if (current == null) { generateReport(); return }
        pageState = PageState.NORMAL
        SoundCuePlayer.stopVoice()
        SoundCuePlayer.setMeasurementBed(true)
        // The old phase is captured before the overwrite so that the feedback hook receives the
        // transition.
        val from = phase
        phase = Phase.RUNNING
        FeedbackSideEffect.onPhase(from, phase)
    }

    /** Skips the current subject, recording it as an unusable outcome. */
    fun skipSubject() {
        val s = current ?: return
        // A skip goes through the normal finish path, so it is stored, emitted and shown as a
        // result with an unusable validity.
        finishSubject(SubjectOutcome(
            subjectId = s.id, raw = null, unit = s.unit,
            display = SpecRepository.copy.report.verdicts.firstOrNull() ?: "",
            detail = SpecRepository.copy.result.validityBad,
            validity = ValidityVerdict(false, listOf("skipped"), 0, 1),
            note = SpecRepository.copy.result.validityBad,
        ))
    }

    /** Records a finished subject's outcome and shows its result. */
    fun finishSubject(outcome: SubjectOutcome) {
        // Adding to the map replaces any earlier outcome for the same subject, so a rerun
        // overwrites rather than duplicates.
        outcomes = outcomes + (outcome.subjectId to outcome)
        lastOutcome = outcome
        DomainEventBus.emit(DomainEvent.SubjectCompleted(outcome.subjectId, outcome))
        // An unusable outcome switches the result page to the ZERO state.
        pageState = if (outcome.validity.usable) PageState.NORMAL else PageState.ZERO
        SoundCuePlayer.setMeasurementBed(false)
        val from = phase
        phase = Phase.RESULT
        FeedbackSideEffect.onPhase(from, phase)
    }

    /** The result page advances to either the next subject or the report. */
    fun next() {
        // With 3 examinees at index 2, 3 is not less than 3, so the report is built instead.
        if (index + 1 < examinees.size) { index += 1; phase = Phase.BRIEF }
        else generateReport()
    }

    /** Redo drops the current subject's outcome so it is not counted in the report. */
    fun redo() {
        val s = current ?: return
        // The index is not moved, so the brief reopens the same subject, and removing an absent id
        // changes nothing.
        outcomes = outcomes - s.id
        phase = Phase.BRIEF
        pageState = PageState.NORMAL
    }

    /** Builds the scorecard from the recorded outcomes and shows the report. */
    fun generateReport() {
        // The builder gets every subject plus the outcome map, so subjects without an outcome are
        // left for it to handle.
        val sc = ScorecardBuilder.build(candidate, allSubjects, outcomes)
        scorecard = sc
        DomainEventBus.emit(DomainEvent.AssessmentCompleted(sc)); phase = Phase.REPORT
    }

    // ─── Side pages ───
    fun openGuardian() { phase = Phase.GUARDIAN }

    fun openRetest() { phase = Phase.RETEST }
    /**
     * Entering privacy always clears a pending erase confirmation.
     */
    fun openPrivacy() { phase = Phase.PRIVACY; _confirmErase = false }
    fun backToReport() { phase = Phase.REPORT }
    fun setConfirmErase(v: Boolean) { _confirmErase = v }

    /** Erases all session data and returns to check-in. */
    fun eraseAll() {
        // The event carries the candidate id before the data is cleared, and the candidate,
        // consent and appearance settings are kept.
        DomainEventBus.emit(DomainEvent.DataErasureRequested(candidate.id))
        outcomes = emptyMap(); lastOutcome = null; scorecard = null
        index = 0; _confirmErase = false; phase = Phase.CHECK_IN; pageState = PageState.FEEDBACK
    }

    /**
     * Restart keeps the same candidate and consent and goes straight to the first brief, bypassing
     * check-in and calibration.
     */
    fun restart() {
        outcomes = emptyMap(); lastOutcome = null; scorecard = null
        DomainEventBus.emit(DomainEvent.AssessmentStarted(candidate)); index = 0; phase = Phase.BRIEF; pageState = PageState.NORMAL
    }

    // ─── Grade sheet state ───
    var gradeSheetOpen by mutableStateOf(false); private set
    fun openGradeSheet() { gradeSheetOpen = true }
    fun closeGradeSheet() { gradeSheetOpen = false }

    fun completedCount() = examinees.count { outcomes[it.id] != null }

    /** Navigates directly to a phase. */
    fun setStage(stage: Phase) { phase = stage }
}
