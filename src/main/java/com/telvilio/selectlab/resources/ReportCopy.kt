/*
 * Holds a report's display text as one serializable value; every field defaults to empty, so
 * decoded input may leave out any key.
 */
package com.telvilio.selectlab.resources

import kotlinx.serialization.Serializable

/**
 * Each list keeps its input order, and nothing here checks that the lists have matching lengths.
 */
@Serializable
data class ReportCopy(
    val kickerTemplate: String = "",
    val title: String = "",
    val lead: String = "",

    val sections: List<String> = emptyList(),

    val tableHeader: List<String> = emptyList(),

    val verdicts: List<String> = emptyList(),

    val exports: List<String> = emptyList(),

    val savePanelTitle: String = "",
)
