package com.telvilio.selectlab.resources

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * NonMeasuringSpec 模型。
 *
 * 仅承载配置化左侧渐变和主题透明度。
 */
@Serializable
data class NonMeasuringSpec(
    @SerialName("keyArtOpacity-dark")
    val keyArtOpacityDark: Double = 0.82,
    @SerialName("keyArtOpacity-light")
    val keyArtOpacityLight: Double = 0.16,
    val leftGradientStops: List<Double> = emptyList()
)
