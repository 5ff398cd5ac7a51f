/*
 * Holds serializable text for a shell screen, with header, meta and status lines, footer, toggle
 * labels and sidebar strings.
 */
package com.telvilio.selectlab.resources

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so kotlinx.serialization can decode input that omits any key,
 * leaving empty strings or lists.
 */
@Serializable
data class ShellCopy(
    val header: HeaderCopy = HeaderCopy(),
    val meta: List<String> = emptyList(),
    val status: List<String> = emptyList(),
    val footer: String = "",
    val toggles: List<String> = emptyList(),
    val sidebarTitle: String = "",
    val sidebarGroupBy: String = "",
    val sidebarStatus: List<String> = emptyList(),
)
