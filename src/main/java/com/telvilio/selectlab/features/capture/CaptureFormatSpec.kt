/*
 * Exposes the capture layout as getters that reread SpecRepository.system on every access, and
 * turns its path templates into relative paths by plain text substitution.
 */
package com.telvilio.selectlab.features.capture

import com.telvilio.selectlab.contracts.CaptureFormat
import com.telvilio.selectlab.resources.SpecRepository

/**
 * Layout of the offline capture sink: paths and required fields are read from
 * `system.captureFormat`, so the layout can change by editing data.
 */
object CaptureFormatSpec {
    /**
     * A getter rather than a stored value, so every read reflects whatever system spec
     * SpecRepository returns at that moment.
     */
    val format: CaptureFormat get() = SpecRepository.system.captureFormat

    val root: String get() = format.root
    val requiredMetaFields: List<String> get() = format.requiredMetaFields
    val trialRowFields: List<String> get() = format.trialRowFields
    val honestRule: String get() = format.honestRule

    /** Resolves a `<token>` path template by substituting each named value. */
    fun resolve(template: String, vararg pairs: Pair<String, String>): String =
        pairs.fold(template) { acc, (name, value) -> acc.replace("<$name>", value) }

    /**
     * With a template such as "runs/<runId>/meta.json" and runId "R-1a2b3c4d", resolve gives
     * "runs/R-1a2b3c4d/meta.json"; placeholders with no matching pair stay as they are.
     */
    fun runMetaPath(runId: String): String = resolve(format.runMeta, "runId" to runId)
    fun trialsPath(runId: String): String = resolve(format.trials, "runId" to runId)
    /**
     * Used as is, with no substitution, so every run writes the scorecard to the same path.
     */
    fun scorecardPath(): String = format.scorecard
    fun reportPath(candidateId: String, timestamp: String): String =
        resolve(format.reports, "candidateId" to candidateId, "timestamp" to timestamp)
}
