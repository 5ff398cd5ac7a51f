/*
 * Holds a serializable description of the system, where each field has a default so a partial
 * document still decodes. The helper methods look up list entries by matching an enum's wire
 * string or a code.
 */
package com.telvilio.selectlab.contracts

import kotlinx.serialization.Serializable

/**
 * When a key is missing from the input, the default is used: empty text or lists, nested objects
 * built from their own defaults, and the timing values 3, 100 and 1600.
 */
@Serializable
data class SystemSpec(
    val specVersion: String = "",
    val derivedFrom: String = "",
    val authority: String = "",
    val productName: String = "",
    val codename: String = "",
    val bundleId: String = "",
    val appVersion: String = "",
    val cutVersion: String = "",
    val positioning: String = "",
    val isNot: List<String> = emptyList(),
    val primaryUser: String = "",
    val targetPlatforms: List<String> = emptyList(),
    val domains: List<DomainEntry> = emptyList(),
    val gradeBands: List<GradeBandEntry> = emptyList(),
    val cutSemantics: CutSemantics = CutSemantics(),
    val subjectCatalog: List<SubjectSpec> = emptyList(),
    val subjectCount: Int = 0,
    val examineeSubjectCount: Int = 0,
    val derivedSubjectCount: Int = 0,
    val derivedIds: List<String> = emptyList(),
    val subjectCountSemantics: SubjectCountSemantics = SubjectCountSemantics(),
    val trialKinds: List<TrialKindEntry> = emptyList(),
    val validityRule: String = "",
    val roundRestSeconds: Int = 3,
    val anticipationMs: Int = 100,
    val timeoutMs: Int = 1600,
    val phases: List<PhaseEntry> = emptyList(),
    val measurementMode: MeasurementMode = MeasurementMode(),
    val domainEvents: List<DomainEventEntry> = emptyList(),
    val captureFormat: CaptureFormat = CaptureFormat(),
    val honesty: HonestySpec = HonestySpec(),
    val hardBoundaries: List<String> = emptyList()
) {
    /**
     * Has no backing field, so it is not serialized, and it builds a new set on every access.
     */
    val derivedIdSet: Set<String>
        get() = derivedIds.toSet()

    /**
     * Returns the first entry whose phase string equals the enum's wire value, so later duplicates
     * are ignored. Returns null when nothing matches.
     */
    fun phaseOf(phase: Phase): PhaseEntry? =
        phases.firstOrNull { it.phase == phase.wire }

    /**
     * Never returns null: an unknown code comes back unchanged, so "X" with no matching entry
     * yields "X".
     */
    fun domainLabel(code: String): String =
        domains.firstOrNull { it.code == code }?.label ?: code

    /**
     * Matches on the kind's wire name and returns null when the list has no such entry.
     */
    fun trialKindOf(kind: TrialKind): TrialKindEntry? =
        trialKinds.firstOrNull { it.kind == kind.wireName }
}
