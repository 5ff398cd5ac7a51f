package com.telvilio.selectlab.contracts

import kotlinx.serialization.Serializable

/** 诚实呈现合同。 */
@Serializable
data class HonestySpec(
    val norm: String = "n=0 PENDING",
    val noPercentile: Boolean = true,
    val noRanking: Boolean = true,
    val noTotalScore: Boolean = true,
    val noBinaryVerdict: Boolean = true,
    val statement: String = "",
    val gradeStatement: String = "",
    val synthetic: String = "",
)
