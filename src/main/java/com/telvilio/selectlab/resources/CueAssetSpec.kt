package com.telvilio.selectlab.resources

import kotlinx.serialization.Serializable

/**
 * 单个音频刺激的资源规格。
 */
@Serializable
data class CueAssetSpec(
    val cue: String = "",
    val file: String = "",
    val duration: String = "",
    val loop: Boolean = false,
    val usage: String = "",
)
