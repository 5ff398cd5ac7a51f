/*
 * Holds a bundle of text values, grouped into nested section objects plus a top-level list of
 * strings, for decoding with kotlinx.serialization.
 */
package com.telvilio.selectlab.resources

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so decoding input that omits a key yields an empty string, a
 * default-constructed section or an empty list instead of a missing-field error.
 */
@Serializable
data class CopyZh(
    val specVersion: String = "",
    val productName: String = "",
    val versionBadge: String = "",
    val shell: ShellCopy = ShellCopy(),
    val checkIn: CheckInCopy = CheckInCopy(),
    val consent: ConsentCopy = ConsentCopy(),
    val calibration: CalibrationCopy = CalibrationCopy(),
    val brief: BriefCopy = BriefCopy(),
    val running: RunningCopy = RunningCopy(),
    val result: ResultCopy = ResultCopy(),
    val report: ReportCopy = ReportCopy(),
    val guardian: GuardianCopy = GuardianCopy(),
    val retest: RetestCopy = RetestCopy(),
    val privacy: PrivacyCopy = PrivacyCopy(),
    val honesty: HonestyCopy = HonestyCopy(),
    val stateViews: StateViewCopy = StateViewCopy(),
    val platformText: PlatformTextCopy = PlatformTextCopy(),
    val forbidden: List<String> = emptyList(),
)
