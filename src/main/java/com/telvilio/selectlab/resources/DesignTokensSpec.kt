package com.telvilio.selectlab.resources

import kotlinx.serialization.Serializable

/**
 * 设计规范令牌的可序列化描述；序列化数据中缺失的字段取默认值。
 */
@Serializable
data class DesignTokensSpec(
    val specVersion: String = "",
    val authority: String = "",
    val grid: GridSpec = GridSpec(),
    val radius: RadiusSpec = RadiusSpec(),
    val elevation: List<String> = emptyList(),
    val typeScale: List<TypeStepSpec> = emptyList(),
    val motion: MotionSpec = MotionSpec(),
    val controlStates: List<String> = emptyList(),
    val pageStates: List<String> = emptyList(),
    val a11y: A11ySpec = A11ySpec(),
    val palettes: PalettesSpec = PalettesSpec(),
    val gradeTone: Map<String, String> = emptyMap(),
    val cinematic: CinematicSpec = CinematicSpec(),
)
