package com.telvilio.selectlab.resources

import kotlinx.serialization.Serializable

// Every field is optional and falls back to an empty string when absent.
@Serializable
data class VerdictTemplatesCopy(
    val lead: String = "",
    val reachedLine: String = "",
    val belowLine: String = "",
    val tail: String = "",
    val separator: String = ""
)
