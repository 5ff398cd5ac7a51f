/*
 * Serializable screen declaration whose fields all default, so a missing field loads as empty,
 * empty-list or false; has tests element ids.
 */
package com.telvilio.selectlab.resources

import kotlinx.serialization.Serializable

/**
 * One screen's declaration: its phase, view, backdrop, layout, elements and states.
 */
@Serializable
data class ScreenSpec(
    val phase: String = "",
    val view: String = "",
    val backdrop: String = "",
    val layout: String = "",
    val elements: List<ElementSpec> = emptyList(),
    val states: List<String> = emptyList(),
    val measurementMode: Boolean = false,
) {
    /**
     * Matches on id alone, so duplicate ids still give true.
     */
    fun has(id: String): Boolean = elements.any { it.id == id }
}
