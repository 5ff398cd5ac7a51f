/*
 * Serializable sidebar settings for the shell layout; every field has a default, so a
 * SidebarSpec() built with no arguments is complete.
 */
package com.telvilio.selectlab.resources

import kotlinx.serialization.Serializable

@Serializable
data class SidebarSpec(
    /** 渲染组件 id */
    val component: String = "",
    val width: Int = 236,
    val groupBy: String = "Domain",
    val groups: Int = 14,
    val autoScrollToCurrent: Boolean = true,
    val measuringHidden: Boolean = true,
)
