/*
 * Supplies typed reads of primitive values in a JsonObject, each returning null when it fails,
 * which SubjectSpec wraps with defaults; it also maps each TrialKind to its trialKind wire string.
 */
package com.telvilio.selectlab.contracts

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/** 从 params 中取基础类型的便捷访问器。 */
private fun JsonObject.primitive(key: String): JsonPrimitive? = this[key] as? JsonPrimitive
/**
 * Parses the primitive's content text, so both 5 and "5" give 5, while 5.0 gives null.
 */
fun JsonObject.int(key: String): Int? = primitive(key)?.content?.toIntOrNull()
/**
 * Only the exact texts true and false parse, so True or 1 give null.
 */
fun JsonObject.bool(key: String): Boolean? = primitive(key)?.content?.toBooleanStrictOrNull()
fun JsonObject.double(key: String): Double? = primitive(key)?.content?.toDoubleOrNull()
fun JsonObject.string(key: String): String? = primitive(key)?.content

/** TrialKind 对应的 `trialKind` 字符串。 */
val TrialKind.wireName: String
    get() = when (this) {
        // Multi-word constants map to camelCase, for example DOT_SELECT to dotSelect.
        TrialKind.GRID -> "grid"
        TrialKind.REACTION -> "reaction"
        TrialKind.TRACKING -> "tracking"
        TrialKind.DOT_SELECT -> "dotSelect"
        TrialKind.AUDIO_PAN -> "audioPan"
        TrialKind.SEQUENCE -> "sequence"
        TrialKind.BOARD -> "board"
        TrialKind.PATTERN -> "pattern"
        TrialKind.ROTATION -> "rotation"
        TrialKind.RHYTHM -> "rhythm"
        TrialKind.BIMANUAL -> "bimanual"
        TrialKind.DUAL_TASK -> "dualTask"
        TrialKind.INTERFERENCE -> "interference"
        TrialKind.SAT -> "sat"
        TrialKind.DERIVED -> "derived"
    }
