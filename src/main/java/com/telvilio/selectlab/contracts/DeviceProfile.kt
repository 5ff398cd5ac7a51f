/*
 * Serializable device description whose two helpers turn refresh rate and density into labels.
 */
package com.telvilio.selectlab.contracts

import kotlinx.serialization.Serializable

@Serializable
data class DeviceProfile(
    val refreshRate: Float = 60f,
    val density: Float = 2f,
    val inputKind: String = "touch",
    val osVersion: String = "",
) {
    /**
     * Rounds to whole hertz, so 59.94 becomes "60 Hz".
     */
    fun getHzLabel(): String = "%.0f Hz".format(refreshRate)
    fun getRatioLabel(): String = "%.1f".format(density)
}
