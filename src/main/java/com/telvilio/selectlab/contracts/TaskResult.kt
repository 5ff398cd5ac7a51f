package com.telvilio.selectlab.contracts

import kotlinx.serialization.Serializable

/**
 * 单条任务记录。
 */
@Serializable
data class TaskResult(
    val candidateId: String,
    val subjectId: String,
    val domain: String,
    val round: Int = 1,
    val trialIndex: Int = 0,
    /** 刺激出现时的 uptime 时刻 */
    var stimulusOnsetUptime: Double = 0.0,
    /** 受试响应时的 uptime 时刻 */
    var responseUptime: Double = 0.0,
    var rtMs: Double? = null,
    var correct: Boolean? = null,
    var metric: Double? = null,
    var metricUnit: String? = null,
    var invalidReason: String = "",
    var frameDrop: Boolean = false,
    val recordedAt: String = isoNow(),
)
