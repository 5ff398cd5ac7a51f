package com.telvilio.selectlab.resources

import kotlinx.serialization.Serializable

/**
 * 一套 app 色板的全部槽位，取值为 hex 颜色字符串（如 `#RRGGBB`）。
 *
 * [stageInkVeil] 默认留空。
 */
@Serializable
public data class PaletteSpec(
    public val bg: String = "#111820",
    public val panel: String = "#1B2530",
    public val line: String = "#36465A",
    public val lineSoft: String = "#273444",
    public val ink: String = "#F2F6FA",
    public val ink2: String = "#C4D0DE",
    public val ink3: String = "#93A4B8",
    public val brand: String = "#8CC4F0",
    public val brandSoft: String = "#1C3A55",
    public val brandLine: String = "#3E6E96",
    public val ok: String = "#67D6A5",
    public val okSoft: String = "#17382A",
    public val warn: String = "#E8BC6A",
    public val warnSoft: String = "#3B2E14",
    public val err: String = "#F0918B",
    public val errSoft: String = "#3E1F1D",
    public val field: String = "#0D141C",
    public val stageInkVeil: String = "",
    public val hudInkDark: String = "#F2F6FA",
)
