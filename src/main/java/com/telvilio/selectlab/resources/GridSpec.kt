/*
 * Serializable grid settings: a base of 4 plus named integer spacing entries, empty by default.
 */
package com.telvilio.selectlab.resources

import kotlinx.serialization.Serializable

@Serializable
data class GridSpec(
    val base: Int = 4,
    val space: Map<String, Int> = emptyMap(),
)
