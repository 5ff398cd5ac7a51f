package com.telvilio.selectlab.resources

import kotlinx.serialization.Serializable

/** 型阶 schema（字号/字重/行高/字距）。 */
@Serializable
data class TypeStepSpec(
    val name: String = "",
    val size: Int = 14,
    val weight: String = "regular",
    val lineHeight: Double = 21.0,
    val tracking: Double = 0.0,
)
