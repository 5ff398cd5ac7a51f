/*
 * Holds the app's named colour roles as Compose colours, built once from a palette spec, plus a
 * lookup that maps tone names onto a few of those roles. Callers build an instance through the
 * companion factory, which parses every spec string up front. After that, tone lookups only read
 * the stored fields and never parse again.
 */
package com.telvilio.selectlab.designsystem

import androidx.compose.ui.graphics.Color
import com.telvilio.selectlab.resources.PaletteSpec

/**
 * The 18 palette roles, all parsed from a [PaletteSpec].
 */
data class SelectLabPalette(
    val bg: Color,
    val panel: Color,
    val line: Color,
    val lineSoft: Color,
    val ink: Color,
    val ink2: Color,
    val ink3: Color,
    val brand: Color,
    val brandSoft: Color,
    val brandLine: Color,
    val ok: Color,
    val okSoft: Color,
    val warn: Color,
    val warnSoft: Color,
    val err: Color,
    val errSoft: Color,
    val field: Color,
    val hudInkDark: Color,
) {
    /** Resolve a tone name (`ok`/`brand`/`warn`/`ink3`/`ink2`); unknown names fall back to ink3. */
    fun tone(name: String): Color = when (name.lowercase()) {
        "ok" -> ok
        "brand" -> brand
        "warn" -> warn
        "ink3" -> ink3
        "ink2" -> ink2
        else -> ink3
    }

    companion object {
        /**
         * Maps each spec field to the role of the same name, so adding a role needs a matching
         * field in both the spec and this class.
         */
        fun from(p: PaletteSpec) = SelectLabPalette(
            bg = parseColor(p.bg),
            panel = parseColor(p.panel),
            line = parseColor(p.line),
            lineSoft = parseColor(p.lineSoft),
            ink = parseColor(p.ink),
            ink2 = parseColor(p.ink2),
            ink3 = parseColor(p.ink3),
            brand = parseColor(p.brand),
            brandSoft = parseColor(p.brandSoft),
            brandLine = parseColor(p.brandLine),
            ok = parseColor(p.ok),
            okSoft = parseColor(p.okSoft),
            warn = parseColor(p.warn),
            warnSoft = parseColor(p.warnSoft),
            err = parseColor(p.err),
            errSoft = parseColor(p.errSoft),
            field = parseColor(p.field),
            hudInkDark = parseColor(p.hudInkDark),
        )
    }
}
