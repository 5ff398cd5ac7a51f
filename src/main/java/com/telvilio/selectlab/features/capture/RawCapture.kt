/*
 * Events go from the bus collector started in activate, through onEvent, to one writer per event
 * type. Each writer resolves a relative path through CaptureFormatSpec and writes it under the
 * storage root. runId is the shared state: startRun sets it, appendSubject requires it to be
 * non-empty, and eraseAll clears it, so subject rows that arrive before any AssessmentStarted, or
 * after an erasure, are dropped.
 */
package com.telvilio.selectlab.features.capture

import com.telvilio.selectlab.contracts.DomainEvent
import com.telvilio.selectlab.contracts.DomainEventBus
import com.telvilio.selectlab.contracts.Scorecard
import com.telvilio.selectlab.contracts.SubjectOutcome
import com.telvilio.selectlab.contracts.isoNow
import com.telvilio.selectlab.resources.SpecRepository
import com.telvilio.selectlab.subjects.SubjectRegistry
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import java.io.File
import java.util.UUID

/**
 * Persists observation to the offline capture sink laid out by [CaptureFormatSpec].
 *
 * Subscribes to [DomainEventBus]. A started assessment opens a run with a meta file and a run-start
 * line; each completed subject appends a summary row; a completed assessment writes the [Scorecard];
 * a data-erasure request deletes the whole storage root. [activate] is idempotent.
 */
object RawCapture {
    /**
     * SupervisorJob keeps one failing child from cancelling the scope; Dispatchers.IO suits the
     * blocking file writes.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Compact output keeps each encoded object on one line of the appended log; encodeDefaults
     * also writes fields that equal their defaults.
     */
    private val json = Json { prettyPrint = false; encodeDefaults = true }
    private var job: Job? = null

    /**
     * Volatile because the IO collector writes runId and other threads may read it.
     */
    @Volatile
    var runId: String = ""
        private set

    private fun file(relative: String): File = File(
        SpecRepository.storageRoot(SpecRepository.appContext),
        relative,
    )

    /**
     * mkdirs creates missing directories before the first write into a new run folder. Append mode
     * adds a newline after each record, which makes the log JSON lines; overwrite mode writes the
     * content unchanged.
     */
    private fun write(relative: String, content: String, append: Boolean = false) {
        val f = file(relative)
        f.parentFile?.mkdirs()
        if (append) f.appendText(content + "\n") else f.writeText(content)
    }

    fun activate() {
        if (job != null) return
        job = scope.launch {
            DomainEventBus.events.collect { onEvent(it) }
        }
    }

    /**
     * Clearing job after cancel lets a later activate start a fresh collector.
     */
    fun deactivate() {
        job?.cancel()
        job = null
    }

    /**
     * The collector handles events one at a time in arrival order, so startRun has set runId
     * before that run's subject rows are processed.
     */
    internal fun onEvent(e: DomainEvent) = when (e) {
        is DomainEvent.AssessmentStarted -> startRun(e.candidate.id)
        is DomainEvent.SubjectCompleted -> appendSubject(e.subjectId, e.outcome)
        is DomainEvent.AssessmentCompleted -> writeScorecard(e.scorecard)
        is DomainEvent.DataErasureRequested -> eraseAll()
    }

    private fun startRun(candidateId: String) {
        // Takes the first 8 characters of a random UUID, for example "3f2a9c1e", giving
        // "R-3f2a9c1e".
        runId = "R-" + UUID.randomUUID().toString().take(8)
        CaptureFormatSpec.run {
            // The meta object has one key per required field, and every value is a string: fields
            // it does not know get "" and subjectCount is converted to text.
            write(
                runMetaPath(runId),
                json.encodeToString(
                    requiredMetaFields.associateWith { field ->
                        when (field) {
                            "runId" -> runId
                            "candidateId" -> candidateId
                            "startedAt" -> isoNow()
                            "appVersion" -> SpecRepository.system.appVersion
                            "cutVersion" -> SpecRepository.system.cutVersion
                            "subjectCount" -> SpecRepository.system.examineeSubjectCount.toString()
                            else -> ""
                        }
                    },
                ),
            )
            // isoNow is called again here, so this line's startedAt can differ slightly from the
            // one in the meta file.
            write(
                trialsPath(runId),
                json.encodeToString(mapOf("kind" to "runStart", "runId" to runId, "candidateId" to candidateId, "startedAt" to isoNow())),
                append = true,
            )
        }
    }

    private fun appendSubject(subjectId: String, outcome: SubjectOutcome) {
        if (runId.isEmpty()) return
        // Outcomes for subject ids that SubjectRegistry does not know are skipped without any
        // record.
        val spec = SubjectRegistry.find(subjectId) ?: return
        val row = SubjectSummaryRow(
            candidateId = "",
            subjectId = subjectId,
            domain = spec.domain,
            metric = outcome.raw,
            metricUnit = spec.unit,
            validityUsable = outcome.validity.usable,
            derived = spec.derived,
            sourceSubjectId = if (spec.derived) SubjectRegistry.derivedSource(spec) else "",
            recordedAt = isoNow(),
        )
        write(CaptureFormatSpec.trialsPath(runId), json.encodeToString(row), append = true)
    }

    private fun writeScorecard(card: Scorecard) {
        // Overwrites rather than appends, so only the latest scorecard is kept.
        write(CaptureFormatSpec.scorecardPath(), json.encodeToString(card))
    }

    /** Deletes everything under the storage root and forgets the current run. */
    private fun eraseAll() {
        val root = SpecRepository.storageRoot(SpecRepository.appContext)
        // deleteRecursively also removes the root directory itself; the next write recreates it
        // through mkdirs.
        if (root.exists()) root.deleteRecursively()
        runId = ""
    }

    /** Counts the files currently stored under the storage root. */
    fun storedFileCount(): Int =
        SpecRepository.storageRoot(SpecRepository.appContext)
            .walkTopDown().count { it.isFile }
}
