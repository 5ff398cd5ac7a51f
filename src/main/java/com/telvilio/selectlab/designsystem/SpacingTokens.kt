/*
 * Exposes spacing steps as dp values, looked up by key in the token grid's space map.
 */
package com.telvilio.selectlab.designsystem

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.telvilio.selectlab.resources.DesignTokensSpec

/** The spacing scale read from the token grid, with a fallback dp value per step. */
data class SpacingTokens(val map: Map<String, Int>) {
    val s1: Dp get() = dp("s1", 4)
    val s2: Dp get() = dp("s2", 8)
    val s3: Dp get() = dp("s3", 12)
    val s4: Dp get() = dp("s4", 16)
    val s6: Dp get() = dp("s6", 24)
    val s8: Dp get() = dp("s8", 32)
    val s12: Dp get() = dp("s12", 48)

    /**
     * A missing key uses the fallback, so a map without "s4" gives 16.dp. The lookup runs again on
     * every property read.
     */
    private fun dp(key: String, fallback: Int) = (map[key] ?: fallback).dp

    companion object {
        fun from(spec: DesignTokensSpec) = SpacingTokens(spec.grid.space)
    }
}
