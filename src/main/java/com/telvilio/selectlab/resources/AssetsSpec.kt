/*
 * Holds a serializable asset description: a source directory, image and sound entry lists, two
 * string lists and a copy rule.
 */
package com.telvilio.selectlab.resources

import kotlinx.serialization.Serializable

/**
 * Every field has a default, so input that omits any key still decodes.
 */
@Serializable
data class AssetsSpec(
    val specVersion: String = "",
    val sourceDir: String = "assets/",
    val images: List<AssetEntrySpec> = emptyList(),
    val sounds: List<AssetEntrySpec> = emptyList(),
    val contracts: List<String> = emptyList(),
    val manifests: List<String> = emptyList(),
    val platformCopyRule: String = ""
)
