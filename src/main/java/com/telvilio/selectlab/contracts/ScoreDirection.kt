/*
 * Kotlinx serialization writes each direction as its camel-case SerialName, not its constant name.
 */
package com.telvilio.selectlab.contracts

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Which way is "better" on the score axis.
 */
@Serializable
enum class ScoreDirection {
    @SerialName("lowerIsBetter")
    LOWER_IS_BETTER,

    @SerialName("higherIsBetter")
    HIGHER_IS_BETTER,
}
