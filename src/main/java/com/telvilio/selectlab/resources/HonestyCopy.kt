/*
 * Serializable text bundle: both statements default to empty strings and the string-to-string
 * display map defaults to empty.
 */
package com.telvilio.selectlab.resources

import kotlinx.serialization.Serializable

@Serializable
data class HonestyCopy(
    val statement: String = "",
    val gradeStatement: String = "",
    val lineSourceDisplay: Map<String, String> = emptyMap(),
)
