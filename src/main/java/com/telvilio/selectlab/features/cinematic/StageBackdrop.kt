/*
 * Paints a phase's stage background as up to five full-size layers stacked in one Box. The theme
 * flag comes from LocalDs, and the opacity values come from the SpecRepository cinematic tokens
 * and measurement mode. The backdrop image name comes from the screen spec, or else from the phase
 * entry, and the image is loaded only when that name is non-empty. The measuring flag picks the
 * layer set: the dark-only directional veil and accent vignette when not measuring, or the solid
 * measurement veil when measuring.
 */
package com.telvilio.selectlab.features.cinematic

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.layout.ContentScale
import com.telvilio.selectlab.contracts.Phase
import com.telvilio.selectlab.designsystem.LocalDs
import com.telvilio.selectlab.resources.SpecRepository
import com.telvilio.selectlab.resources.rememberAssetImage

/**
 * The full-bleed backdrop behind the stage for a phase. Opacity levels and gradient stops
 * come from the cinematic tokens and the measurement mode in [SpecRepository].
 *
 * Layers, bottom to top:
 *   1. base tone          — a three-stop linear gradient, dark or light by theme; always drawn.
 *   2. key-art backdrop   — the phase's backdrop image drawn full-bleed, opacity
 *      cinematic.{measuring|nonMeasuring}.keyArtOpacity{Light|Dark}.
 *   3. directional veil   — horizontal gradient from cinematic.nonMeasuring.leftGradientStops
 *      to transparent (non-measuring, dark only).
 *   4. accent vignette    — vertical cyan → transparent → amber gradient (non-measuring, dark only).
 *   5. measurement veil   — measuring only: a solid veil at the measuring veil opacity
 *      (measurementMode.veilOpacityDark in dark, cinematic.measuring.veilLight in light).
 */
@Composable
fun StageBackdrop(
    phase: Phase,
    measuring: Boolean,
    modifier: Modifier = Modifier,
) {
    val ds = LocalDs.current
    val dark = ds.dark
    val cin = SpecRepository.tokens.cinematic
    val mm = SpecRepository.system.measurementMode

    // Opacity levels are theme-keyed.
    val keyArtOpacity = if (measuring) {
        // Two flags pick one of four token values. For example, measuring in the light theme uses
        // cin.measuring.keyArtOpacityLight.
        if (dark) cin.measuring.keyArtOpacityDark else cin.measuring.keyArtOpacityLight
    } else {
        if (dark) cin.nonMeasuring.keyArtOpacityDark else cin.nonMeasuring.keyArtOpacityLight
    }.toFloat()
    // This is zero outside measuring, so layer 5 is skipped. A zero token while measuring also
    // skips it.
    val veilOpacity = if (measuring) {
        (if (dark) mm.veilOpacityDark else cin.measuring.veilLight).toFloat()
    } else 0f

    // The screen's backdrop takes precedence over the phase entry's.
    val screen = SpecRepository.screenOf(phase.wire)
    // A missing screen or a null screen backdrop falls through to the phase entry. If neither has
    // a backdrop, the name is empty and no image is loaded.
    val backdrop = screen?.backdrop ?: SpecRepository.system.phaseOf(phase)?.backdrop.orEmpty()
    // Only load an image when a backdrop name exists.
    val keyArt: ImageBitmap? = if (backdrop.isNotEmpty()) rememberAssetImage(backdrop) else null

    // Children paint in declaration order, so each later layer below draws over the earlier ones.
    Box(modifier.fillMaxSize()) {
        // 1. base tone — always present beneath the key art.
        Box(
            Modifier.fillMaxSize().background(
                Brush.linearGradient(
                    colors = if (dark) listOf(StageInk.baseTop, StageInk.baseMid, StageInk.baseBottom)
                    else listOf(Color(0xFFF2F6FA), Color(0xFFE6EEF6), Color(0xFFF7FAFC)),
                ),
            ),
        )
        // 2. key-art backdrop
        keyArt?.let {
            // Crop fills the box and keeps the aspect ratio, trimming any overflow. The alpha
            // blends the image with the base tone beneath it.
            Image(
                bitmap = it,
                contentDescription = null,
                modifier = Modifier.fillMaxSize().alpha(keyArtOpacity),
                contentScale = ContentScale.Crop,
            )
        }
        // 3. directional veil (non-measuring, dark only)
        if (!measuring && dark) {
            // Only the first two entries are read, and a missing entry falls back to 0.68 or 0.34.
            // For example, an empty list runs from 0.68 at the left edge through 0.34 in the
            // middle to transparent on the right.
            val stops = cin.nonMeasuring.leftGradientStops
            Box(
                Modifier.fillMaxSize().background(
                    Brush.horizontalGradient(
                        listOf(
                            StageInk.veil.copy(alpha = stops.getOrElse(0) { 0.68 }.toFloat()),
                            StageInk.veil.copy(alpha = stops.getOrElse(1) { 0.34 }.toFloat()),
                            Color.Transparent,
                        ),
                    ),
                ),
            )
        }
        // 4. accent vignette (non-measuring, dark only).
        if (!measuring && dark) {
            // These alphas are fixed rather than taken from tokens: cyan at 0.18 on top, clear in
            // the middle and amber at 0.10 at the bottom.
            Box(
                Modifier.fillMaxSize().background(
                    Brush.verticalGradient(
                        listOf(
                            StageInk.cyan.copy(alpha = 0.18f),
                            Color.Transparent,
                            StageInk.amber.copy(alpha = 0.10f),
                        ),
                    ),
                ),
            )
        }
        // 5. measurement veil over the whole stage while measuring.
        if (measuring && veilOpacity > 0f) {
            // Painted last, so it dims every layer beneath it, including the key art.
            Box(Modifier.fillMaxSize().background(StageInk.veil.copy(alpha = veilOpacity)))
        }
    }
}
