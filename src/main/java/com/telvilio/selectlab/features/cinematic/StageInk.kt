/*
 * Holds the fixed colours the stage backdrop layers use. The base stops carry full alpha, but
 * veil, cyan and amber are written without an alpha byte, so each use sets alpha through copy.
 */
package com.telvilio.selectlab.features.cinematic

import androidx.compose.ui.graphics.Color

/**
 * Ink colours the stage backdrop is drawn from:
 *  - baseTop/Mid/Bottom — the three-stop dark base tone.
 *  - veil — the veil hue; alpha is applied at the point of use.
 *  - cyan / amber — the accent vignette ends; alpha is applied at the point of use.
 */
internal object StageInk {
    val baseTop = Color(0xFF050B12)
    val baseMid = Color(0xFF0B1A28)
    val baseBottom = Color(0xFF04080D)
    val veil = Color(0x04080D)
    val cyan = Color(0x35C8E8)
    val amber = Color(0xE8A94B)
}
