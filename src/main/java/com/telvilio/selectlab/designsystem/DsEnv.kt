/*
 * Bundles a palette, the token sets and the large-text, dark and reduced-motion flags, and derives
 * text styles from the type scale.
 */
package com.telvilio.selectlab.designsystem

import androidx.compose.ui.text.TextStyle
import com.telvilio.selectlab.resources.SpecRepository

data class DsEnv(
    val palette: SelectLabPalette,
    val type: TypeScaleTokens,
    val space: SpacingTokens,
    val radius: RadiusTokens,
    val motion: MotionTokens,
    val largeText: Boolean,
    val dark: Boolean,
    val reduceMotion: Boolean,
) {
    // Font size and line height keep their unit and are scaled for large text.
    fun text(name: String): TextStyle {
        val base = type.get(name)
        // The factor depends on the largeText flag and the shared spec's a11y largeTextScale,
        // which is read again on every call.
        val scale = textScale(largeText, SpecRepository.tokens.a11y.largeTextScale)
        // copy keeps every other property of the base style unchanged.
        return base.copy(
            fontSize = base.fontSize * scale,
            lineHeight = base.lineHeight * scale,
        )
    }
}
