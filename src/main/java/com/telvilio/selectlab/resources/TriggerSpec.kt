package com.telvilio.selectlab.resources

import kotlinx.serialization.Serializable

/** 触发器 schema（事件→行为变化）。 */
@Serializable
data class TriggerSpec(
    val event: String = "",
    val cue: String = "",
    val action: String = "",
    val visual: String = "",
)
