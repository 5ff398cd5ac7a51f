/*
 * Serializable holder of two strings, copy and action; both may be absent when decoding, since
 * each has a default.
 */
package com.telvilio.selectlab.resources

import kotlinx.serialization.Serializable

@Serializable
data class PageStateCopy(
    val copy: String = "",
    val action: String = ""
)
