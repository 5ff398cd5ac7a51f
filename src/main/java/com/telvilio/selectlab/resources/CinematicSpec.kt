package com.telvilio.selectlab.resources

import kotlinx.serialization.Serializable

/**
 * 动效参数：非测量环节、测量环节以及叠加文字。
 */
@Serializable
data class CinematicSpec(
    val nonMeasuring: NonMeasuringSpec = NonMeasuringSpec(),
    val measuring: MeasuringCineSpec = MeasuringCineSpec(),
    val overlayText: String = ""
)
