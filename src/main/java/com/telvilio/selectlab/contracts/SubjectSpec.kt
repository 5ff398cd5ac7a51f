/*
 * Holds one serializable subject definition with a default for every field, so absent JSON keys
 * decode to empty values, and reads typed parameters from params through the JsonObject accessors.
 */
package com.telvilio.selectlab.contracts

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * 一个受试项定义（SubjectSpec）。
 */
@Serializable
data class SubjectSpec(
    val id: String = "",
    val name: String = "",
    val domain: String = "",
    val unit: String = "",
    val direction: ScoreDirection = ScoreDirection.LOWER_IS_BETTER,
    /** 分级断点；至少两项时第二项作为参考线。 */
    val cuts: List<Double>? = null,
    val trialKind: TrialKind = TrialKind.GRID,
    /** 各系统专属参数。 */
    val params: JsonObject = JsonObject(emptyMap()),
    /** derived 项的计算公式。 */
    val formula: String = "",
    /** 是否 derived 聚合项。 */
    val derived: Boolean = false,
) {
    val domainEnum: Domain get() = Domain.from(domain)
    /**
     * For cuts [1.0, 2.5, 4.0] this gives 2.5, while null or single-element cuts give null.
     */
    val referenceLine: Double? get() = cuts?.takeIf { it.size >= 2 }?.get(1)

    /**
     * A missing key, a non-primitive value or text that does not parse yields the default.
     */
    fun paramInt(key: String, default: Int = 0): Int = params.int(key) ?: default
    fun paramBool(key: String, default: Boolean = false): Boolean = params.bool(key) ?: default
    fun paramDouble(key: String, default: Double = 0.0): Double = params.double(key) ?: default
    fun paramString(key: String, default: String = ""): String = params.string(key) ?: default
}
