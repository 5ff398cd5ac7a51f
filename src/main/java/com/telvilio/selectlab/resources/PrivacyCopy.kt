/*
 * Carries nine text fields as one serializable value.
 */
package com.telvilio.selectlab.resources

import kotlinx.serialization.Serializable

/**
 * Defaults let decoding succeed when keys are absent, leaving those fields as empty strings.
 */
@Serializable
data class PrivacyCopy(
    val kicker: String = "",
    val title: String = "",
    val count: String = "",
    val note: String = "",
    val erase: String = "",
    val back: String = "",
    val confirmBanner: String = "",
    val confirm: String = "",
    val cancel: String = "",
)
