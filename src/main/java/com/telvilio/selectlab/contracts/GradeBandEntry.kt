package com.telvilio.selectlab.contracts

import kotlinx.serialization.Serializable

/**
 * 单档评级的展示形态：rank、序号、标签与 [tone]。
 */
@Serializable
data class GradeBandEntry(
    val rank: String = "",
    val ordinal: Int = 0,
    val label: String = "",
    val tone: String = "",
)
