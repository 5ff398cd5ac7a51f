package com.telvilio.selectlab.features.capture

import kotlinx.serialization.Serializable

/** 主体级摘要行。 */
@Serializable
data class SubjectSummaryRow(
    val candidateId: String,
    val subjectId: String,
    val domain: String,
    val metric: Double?,
    val metricUnit: String,
    val validityUsable: Boolean,
    val derived: Boolean,
    /** 来源主体 ID */
    val sourceSubjectId: String = "",
    /** 记录时间 */
    val recordedAt: String = "",
)
