package com.telvilio.selectlab.resources

import kotlinx.serialization.Serializable

/** StateView 动作按钮文案。 */
@Serializable
data class StateViewCopy(
    val permissionAction: String = "",
    val zeroAction: String = "",
    val endAction: String = "",
)
