package com.telvilio.selectlab.contracts

import kotlinx.serialization.Serializable

/**
 * 测量模式契约，各字段均带默认值：
 *  - keyArtOpacityDark — 0.2
 *  - veilOpacityDark   — 0.74
 *  - sidebarHidden     — true
 *  - hudDataBlockHidden— true
 */
@Serializable
data class MeasurementMode(
    val hardRule: String = "",
    val keyArtOpacityDark: Double = 0.2,
    val veilOpacityDark: Double = 0.74,
    val sidebarHidden: Boolean = true,
    val hudDataBlockHidden: Boolean = true,
    val animation: String = "none",
    val extraTimer: String = "none",
    val preferenceToggle: String = "locked",
    val reason: String = ""
)
