/*
 * Serializable text set whose fields all default to empty, so input missing any key still decodes.
 */
package com.telvilio.selectlab.resources

import kotlinx.serialization.Serializable

@Serializable
data class GuardianCopy(
    val kicker: String = "",
    val title: String = "",
    val count: String = "",
    val candidate: String = "",
    val note: String = "",
    val back: String = "",
)
