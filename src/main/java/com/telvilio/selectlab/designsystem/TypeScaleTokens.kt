/*
 * Builds a name-keyed lookup of Compose text styles from the spec's type-scale entries and answers
 * lookups with a fallback chain, so callers always get some style back.
 */
package com.telvilio.selectlab.designsystem

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.telvilio.selectlab.resources.DesignTokensSpec

/**
 * Text-style scale derived from the design tokens' typeScale. Size, weight, tracking and line height
 * come from the spec; the font family is the platform default. Unknown names fall back to "body".
 */
data class TypeScaleTokens(val map: Map<String, TextStyle>) {
    /**
     * The chain is exact name, then "body", then TextStyle.Default, so a missing name never
     * throws; if the spec has no "body" entry, unknown names get the default style.
     */
    operator fun get(name: String): TextStyle = map[name] ?: map["body"] ?: TextStyle.Default

    companion object {
        /**
         * associate keeps the last entry when two type-scale entries share a name.
         */
        fun from(spec: DesignTokensSpec): TypeScaleTokens = TypeScaleTokens(spec.typeScale.associate { ts ->
            ts.name to TextStyle(
                fontSize = ts.size.sp,
                fontWeight = weight(ts.weight),
                fontFamily = FontFamily.Default,
                letterSpacing = ts.tracking.toFloat().sp,
                lineHeight = ts.lineHeight.toFloat().sp,
            )
        })

        /**
         * Matching ignores case, so "Bold" and "bold" are equal; any other word, such as "light",
         * maps to Normal.
         */
        private fun weight(w: String): FontWeight = when (w.lowercase()) {
            "medium" -> FontWeight.Medium
            "semibold" -> FontWeight.SemiBold
            "bold" -> FontWeight.Bold
            else -> FontWeight.Normal
        }
    }
}
