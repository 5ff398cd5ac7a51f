/*
 * Holds the serializable text of a consent prompt; every field has an empty default, so input
 * missing any key still decodes.
 */
package com.telvilio.selectlab.resources

import kotlinx.serialization.Serializable

@Serializable
data class ConsentCopy(
    val kicker: String = "",
    val title: String = "",
    val clauses: List<String> = emptyList(),
    val accept: String = "",
    val decline: String = "",
    val deniedNote: String = "",
    val reread: String = ""
)
