package com.telvilio.selectlab.resources

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * 反馈规范（素材命名、触发映射、视觉反馈、平台选型）。
 */
@Serializable
data class FeedbackSpec(
    val specVersion: String = "",
    val assets: List<CueAssetSpec> = emptyList(),
    val triggers: List<TriggerSpec> = emptyList(),
    val visualFeedback: JsonObject = JsonObject(emptyMap()),
    val measurementConstraints: List<String> = emptyList(),
    val platformAudio: Map<String, String> = emptyMap(),
) {
    /** 获取 Android 目标平台的音频实现方案，未配置时返回默认方案 */
    fun getAndroidAudio(): String =
        platformAudio["Android"] ?: "SoundPool + MediaPlayer（BGM）"
}
