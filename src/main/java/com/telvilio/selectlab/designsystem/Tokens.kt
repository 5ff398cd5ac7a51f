/*
 * Shared token helpers: a minimum touch target, a color parser that falls back to transparent, and
 * a text scale chooser.
 */
package com.telvilio.selectlab.designsystem

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** 触达目标下限值。 */
val MinHit: Dp = 48.dp

/** 解析颜色串，解析失败时返回透明色。 */
fun parseColor(hex: String): Color = try {
    Color(android.graphics.Color.parseColor(hex.trim()))
} catch (e: IllegalArgumentException) {
    Color.Transparent
}

/**
 * Returns base as a Float only when large is set; otherwise the scale is 1.
 */
fun textScale(large: Boolean, base: Double): Float = if (large) base.toFloat() else 1f
