package com.telvilio.selectlab.contracts

import kotlinx.serialization.Serializable

/** 一个试次形态描述符：形态 + 参数 key 列表 + 交互。 */
@Serializable
data class TrialKindEntry(
    val kind: String = "",
    val params: List<String> = emptyList(),
    val interaction: String = "",
)
