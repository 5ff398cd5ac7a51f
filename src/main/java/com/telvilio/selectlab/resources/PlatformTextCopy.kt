/*
 * Bundles the platform's display text into one serializable record of strings, label lists, keyed
 * page states and nested template groups.
 */
package com.telvilio.selectlab.resources

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so decoding tolerates omitted keys and leaves each missing one
 * empty or at its nested default.
 */
@Serializable
data class PlatformTextCopy(
    val authority: String = "",
    val scopeLocal: String = "",
    val untested: String = "",
    val incomplete: String = "",
    val derivedNote: String = "",
    val controlLabels: List<String> = emptyList(),
    val pageStates: Map<String, PageStateCopy> = emptyMap(),
    val verdictTemplates: VerdictTemplatesCopy = VerdictTemplatesCopy(),
    val trialDetail: TrialDetailCopy = TrialDetailCopy(),
    val briefTemplates: BriefTemplatesCopy = BriefTemplatesCopy(),
    val ratioSuffix: String = "",
    val exportFiles: Map<String, String> = emptyMap()
)
