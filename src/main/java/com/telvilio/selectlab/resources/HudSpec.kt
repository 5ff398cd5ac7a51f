package com.telvilio.selectlab.resources

import kotlinx.serialization.Serializable

/**
 * Expected defaults:
 *  - [component]: ""
 *  - [topTickBandY]: 64
 *  - [cornerMarkLen]: 26
 *  - [leftProgressRail]: true
 *  - [dataBlockHiddenWhenMeasuring]: true
 *  - [fixedLightInkOnDarkGlass]: true
 */
@Serializable
data class HudSpec(
    val component: String = "",
    val topTickBandY: Int = 64,
    val cornerMarkLen: Int = 26,
    val leftProgressRail: Boolean = true,
    val dataBlockHiddenWhenMeasuring: Boolean = true,
    val fixedLightInkOnDarkGlass: Boolean = true,
)
