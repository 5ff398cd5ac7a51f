/*
 * Serializable cut settings where every field has a default, so absent entries still decode.
 */
package com.telvilio.selectlab.contracts

import kotlinx.serialization.Serializable

@Serializable
data class CutSemantics(
    val cutsCount: Int = 4,
    val lowerIsBetter: String = "",
    val higherIsBetter: String = "",
    val conditionLabel: String = "",
    val marker: String = "[H]",
    val note: String = "",
)
