/*
 * Serializable screen blueprint; every field has a default, so absent keys decode as empty values,
 * and screens are found by phase.
 */
package com.telvilio.selectlab.resources

import kotlinx.serialization.Serializable

/**
 * 界面规范 —— 各阶段屏与状态提示的结构蓝图。
 */
@Serializable
data class ScreensSpec(
    val specVersion: String = "",
    val authority: String = "",
    val shell: ShellSpec = ShellSpec(),
    val screens: List<ScreenSpec> = emptyList(),
    val states: StatesSpec = StatesSpec(),
) {
    /**
     * First exact phase match wins, so later duplicates are never returned; no match or an empty
     * list gives null.
     */
    fun of(phase: String): ScreenSpec? = screens.firstOrNull { it.phase == phase }
}
