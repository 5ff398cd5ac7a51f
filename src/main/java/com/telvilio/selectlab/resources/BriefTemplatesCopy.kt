/*
 * Holds three template strings; any key missing when decoded stays empty.
 */
package com.telvilio.selectlab.resources

import kotlinx.serialization.Serializable

@Serializable
data class BriefTemplatesCopy(
    val trialConfig: String = "",
    val scoring: String = "",
    val why: String = "",
)
