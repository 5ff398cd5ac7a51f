/*
 * Serializable pair of palette specs, dark and light, each defaulting to PaletteSpec().
 */
package com.telvilio.selectlab.resources

import kotlinx.serialization.Serializable

@Serializable
data class PalettesSpec(
    val dark: PaletteSpec = PaletteSpec(),
    val light: PaletteSpec = PaletteSpec(),
)
