/*
 * Serves the subject catalog straight from SpecRepository.system.subjectCatalog, reading it again
 * on every call, so nothing here is cached. Filters, lookup, grouping and count all start from
 * all(). briefFor builds display copy from the matched trial kind's interaction, the formatted
 * params, the formula and the domain label, and adds the icon chosen by iconFor.
 */
package com.telvilio.selectlab.subjects

import com.telvilio.selectlab.contracts.Domain
import com.telvilio.selectlab.contracts.SubjectSpec
import com.telvilio.selectlab.contracts.wireName
import com.telvilio.selectlab.resources.PlatformText
import com.telvilio.selectlab.resources.SpecRepository

/**
 * The immutable subject catalog, read from the system spec. Derived subjects are computed from
 * existing data; their `sourceSubjectId` param gives the lineage.
 */
object SubjectRegistry {
    /** All subjects in catalog order — the flat list (no domain grouping). */
    fun all(): List<SubjectSpec> = SpecRepository.system.subjectCatalog

    /** Examinee-facing subjects — excludes the derived ones. */
    fun examinees(): List<SubjectSpec> = all().filterNot { it.derived }

    /** Derived subjects (computed from existing data, add no new participant trials). */
    fun derived(): List<SubjectSpec> = all().filter { it.derived }

    /** Look up an immutable subject by stable id. */
    fun find(id: String): SubjectSpec? = all().firstOrNull { it.id == id }

    /** Subjects grouped by domain, in order of first appearance in the catalog. */
    fun groups(): List<DomainGroup> {
        // order keeps the sequence in which domains are first seen, because iteration order of the
        // map is not relied on for output.
        val order = mutableListOf<Domain>()
        val map = mutableMapOf<Domain, MutableList<SubjectSpec>>()
        for (s in all()) {
            val d = s.domainEnum
            // The first subject of a domain records that domain's position, and later subjects
            // only append to its list.
            if (d !in map) { order.add(d); map[d] = mutableListOf() }
            map.getValue(d).add(s)
        }
        // toList copies each bucket, so returned groups do not share the mutable lists built here.
        return order.map { DomainGroup(it, map.getValue(it).toList()) }
    }

    /**
     * Per-subject avatar asset id, chosen by domain; unknown domains fall back to the emblem.
     * Returns a logical asset id the UI resolves.
     */
    fun iconFor(spec: SubjectSpec): String = when (spec.domain) {
        "MOTOR" -> "icon-domain-control"
        "VIS" -> "icon-domain-visual"
        "RT" -> "icon-domain-reaction"
        else -> "cine-emblem"
    }

    /**
     * Subject dossier copy: the trial kind's interaction, the parameters and formula, and the
     * domain label.
     */
    fun briefFor(spec: SubjectSpec): SubjectBrief {
        // Trial kinds are matched by wire name, not by enum value.
        val kindLabel = spec.trialKind.wireName
        // If no trial kind matches, interaction becomes an empty string and is still passed to
        // briefPrep and stored in the brief.
        val interaction = SpecRepository.system.trialKinds
            .firstOrNull { it.kind == kindLabel }
            ?.interaction
            ?: ""
        // Double quotes are trimmed from both ends of each value's text. For example, {duration:
        // "500", trials: 20} becomes duration 500 · trials 20, in map order.
        val paramText = spec.params.entries.joinToString(" · ") { (key, value) ->
            "$key ${value.toString().trim('"')}"
        }
        // iconFor matches the raw domain string, while groups() uses domainEnum.
        return SubjectBrief(
            prep = PlatformText.briefPrep(interaction, paramText, spec.formula),
            why = PlatformText.briefWhy(SpecRepository.system.domainLabel(spec.domain)),
            interaction = interaction,
            iconAsset = iconFor(spec),
        )
    }

    /** Derived subjects only: the source subject id (empty for primary subjects). */
    fun derivedSource(spec: SubjectSpec): String =
        if (spec.derived) spec.paramString("sourceSubjectId", "B1") else ""

    /** Total subject count. */
    val count: Int get() = all().size
}
