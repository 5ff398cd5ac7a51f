/*
 * Describes one element as a flat serializable record of string, integer and boolean properties.
 */
package com.telvilio.selectlab.resources

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so kotlinx.serialization treats each key as optional when
 * decoding; a missing key becomes an empty string, zero or false, the same as if written
 * explicitly.
 */
@Serializable
data class ElementSpec(
    val id: String = "",
    val type: String = "",
    val content: String = "",
    val token: String = "",
    val asset: String = "",
    val action: String = "",
    val visibleWhen: String = "",
    val minWidth: Int = 0,
    val bands: Int = 0,
    val sameRowAsPrimary: Boolean = false,
    val platformSavePanel: Boolean = false,
    val opensSheet: String = "",
    val note: String = "",
    val subjectCount: String = "",
    val overlayInk: String = "",
    val verticalFixedSize: Boolean = false,
    val mono: Boolean = false,
    val size: Int = 0,
    val width: Int = 0,
    val minHeight: Int = 0,
    val color: String = ""
)
