package com.telvilio.selectlab.contracts

import kotlinx.serialization.Serializable

/**
 * 脚注句的展示形态。
 */
@Serializable
data class EvidenceFootnote(
    val subjectId: String,
    val why: String,
    val lineSource: String,
)
