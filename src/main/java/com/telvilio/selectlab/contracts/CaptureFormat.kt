package com.telvilio.selectlab.contracts

import kotlinx.serialization.Serializable

/**
 * Capture-file layout: path patterns for run metadata, trial rows, scorecard and reports,
 * plus the fields the metadata and trial rows carry.
 */
@Serializable data class CaptureFormat(
    val root: String = "",
    val runMeta: String = "captures/run-<runId>.json",
    val trials: String = "captures/trials-<runId>.jsonl",
    val scorecard: String = "scorecard.json",
    val reports: String = "reports/<candidateId>-<timestamp>.html",
    val requiredMetaFields: List<String> = emptyList(),
    val trialRowFields: List<String> = emptyList(),
    val honestRule: String = "",
)
