package com.telvilio.selectlab.resources

import kotlinx.serialization.Serializable

/**
 * 外壳布局 (shell)。
 */
@Serializable
data class ShellSpec(
    val header: HeaderSpec = HeaderSpec(),
    val sidebar: SidebarSpec = SidebarSpec(),
    val hud: HudSpec = HudSpec(),
    val footer: FooterSpec = FooterSpec(),
)
