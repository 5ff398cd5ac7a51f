/*
 * Holds corner radii as plain integers from a design-token spec and exposes Dp views of them.
 */
package com.telvilio.selectlab.designsystem

import androidx.compose.ui.unit.dp
import com.telvilio.selectlab.resources.DesignTokensSpec

data class RadiusTokens(
    val none: Int,
    val small: Int,
    val medium: Int,
    val large: Int,
) {
    /**
     * These Dp values are recomputed on each read, and none has no Dp view.
     */
    val smallDp get() = small.dp
    val mediumDp get() = medium.dp
    val largeDp get() = large.dp

    companion object {
        /**
         * Each radius is copied field for field from spec.radius without validation.
         */
        fun from(spec: DesignTokensSpec) = RadiusTokens(
            none = spec.radius.none,
            small = spec.radius.small,
            medium = spec.radius.medium,
            large = spec.radius.large,
        )
    }
}
