/*
 * Serializable record of three strings (file, usage, cue), each optional when decoded.
 */
package com.telvilio.selectlab.resources

import kotlinx.serialization.Serializable

@Serializable
data class AssetEntrySpec(
    val file: String = "",
    val usage: String = "",
    val cue: String = ""
)
