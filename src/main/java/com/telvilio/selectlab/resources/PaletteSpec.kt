package com.telvilio.selectlab.resources

import kotlinx.serialization.Serializable

/**
 * 一套 app 色板的全部槽位，取值为 hex 颜色字符串（如 `#RRGGBB`）。
 *
 * [stageInkVeil] 默认留空。
 */
@Serializable
data class PaletteSpec(
    val bg: String = "#111820",
    val panel: String = "#1B2530",
    val line: String = "#36465A",
    val lineSoft: String = "#273444",
    val ink: String = "#F2F6FA",
    val ink2: String = "#C4D0DE",
    val ink3: String = "#93A4B8",
    val brand: String = "#8CC4F0",
    val brandSoft: String = "#1C3A55",
    val brandLine: String = "#3E6E96",
    val ok: String = "#67D6A5",
    val okSoft: String = "#17382A",
    val warn: String = "#E8BC6A",
    val warnSoft: String = "#3B2E14",
    val err: String = "#F0918B",
    val errSoft: String = "#3E1F1D",
    val field: String = "#0D141C",
    val stageInkVeil: String = "",
    val hudInkDark: String = "#F2F6FA",
)
