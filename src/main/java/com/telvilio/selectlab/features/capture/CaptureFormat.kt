package com.telvilio.selectlab.features.capture

import com.telvilio.selectlab.contracts.CaptureState
import com.telvilio.selectlab.contracts.TaskResult

/**
 * Projects a [TaskResult] into a [TrialRow]. Non-positive uptimes become null and the capture
 * state is always stamped as unverified.
 */
fun TaskResult.toCaptureRow(): TrialRow = TrialRow(
    candidateId = candidateId, subjectId = subjectId, domain = domain, round = round, trialIndex = trialIndex,
    stimulusOnsetUptime = stimulusOnsetUptime.takeIf { it > 0 },
    responseUptime = responseUptime.takeIf { it > 0 },
    rtMs = rtMs, correct = correct, metric = metric, metricUnit = metricUnit,
    invalidReason = invalidReason, frameDrop = frameDrop, recordedAt = recordedAt,
    captureState = CaptureState.UNVERIFIED.wire,
)
