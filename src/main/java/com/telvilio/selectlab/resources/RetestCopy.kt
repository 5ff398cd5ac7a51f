package com.telvilio.selectlab.resources

import kotlinx.serialization.Serializable

/**
 * 复测提示文案。
 */
@Serializable
data class RetestCopy(
    val kicker: String = "",
    val title: String = "",
    val note: String = "",
    val start: String = "",
    val back: String = "",
)
