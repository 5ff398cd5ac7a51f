/*
 * Builds the app theme. SelectLabTheme picks the dark or light palette from the token spec,
 * gathers palette, type, spacing, radius and motion tokens into one DsEnv, and provides it through
 * LocalDs. Inside that provider it also maps the same palette and text styles onto a Material 3
 * color scheme and typography. As a result, Material components and design-system components read
 * matching values.
 */
package com.telvilio.selectlab.designsystem

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import com.telvilio.selectlab.resources.SpecRepository

/**
 * A static local with no usable default: reading it outside SelectLabTheme throws an
 * IllegalStateException with this message instead of falling back to some value.
 */
val LocalDs = staticCompositionLocalOf<DsEnv> {
    error("LocalDs 未提供：请在 SelectLabTheme 内使用组件")
}

/**
 * The two branches differ only in onPrimary and onError. Dark mode uses the background color for
 * content on brand and error fills, while light mode uses the panel color.
 */
private fun buildScheme(p: SelectLabPalette, dark: Boolean): ColorScheme = when {
    dark -> darkColorScheme(
        primary = p.brand,
        onPrimary = p.bg,
        primaryContainer = p.brandSoft,
        onPrimaryContainer = p.ink,
        secondary = p.brandLine,
        onSecondary = p.ink,
        background = p.bg,
        onBackground = p.ink,
        surface = p.panel,
        onSurface = p.ink,
        surfaceVariant = p.field,
        onSurfaceVariant = p.ink2,
        error = p.err,
        onError = p.bg,
        errorContainer = p.errSoft,
        onErrorContainer = p.err,
        outline = p.line,
        outlineVariant = p.lineSoft,
    )
    else -> lightColorScheme(
        primary = p.brand,
        onPrimary = p.panel,
        primaryContainer = p.brandSoft,
        onPrimaryContainer = p.ink,
        secondary = p.brandLine,
        onSecondary = p.ink,
        background = p.bg,
        onBackground = p.ink,
        surface = p.panel,
        onSurface = p.ink,
        surfaceVariant = p.field,
        onSurfaceVariant = p.ink2,
        error = p.err,
        onError = p.panel,
        errorContainer = p.errSoft,
        onErrorContainer = p.err,
        outline = p.line,
        outlineVariant = p.lineSoft,
    )
}

/**
 * Maps the design system's named text styles onto Material slots. title1 fills both displaySmall
 * and headlineMedium, and any slot not listed keeps its Material default.
 */
private fun buildTypography(ds: DsEnv): Typography = Typography(
    displaySmall = ds.text("title1"),
    headlineMedium = ds.text("title1"),
    titleLarge = ds.text("title2"),
    titleMedium = ds.text("title3"),
    bodyLarge = ds.text("callout"),
    bodyMedium = ds.text("body"),
    labelMedium = ds.text("footnote"),
    labelSmall = ds.text("caption"),
)

@Composable
fun SelectLabTheme(
    dark: Boolean = true,
    highContrast: Boolean = false,
    reduceMotion: Boolean = false,
    content: @Composable () -> Unit,
) {
    val t = SpecRepository.tokens
    val palette = if (dark) SelectLabPalette.from(t.palettes.dark) else SelectLabPalette.from(t.palettes.light)
    // highContrast (DsEnv's large-text flag) and reduceMotion are only passed through to DsEnv
    // here. The dark flag is stored as well, and has already chosen the palette and will choose the
    // scheme builder.
    val env = DsEnv(
        palette = palette,
        type = TypeScaleTokens.from(t),
        space = SpacingTokens.from(t),
        radius = RadiusTokens.from(t),
        motion = MotionTokens.from(t),
        largeText = highContrast,
        dark = dark,
        reduceMotion = reduceMotion,
    )
    CompositionLocalProvider(LocalDs provides env) {
        MaterialTheme(
            colorScheme = buildScheme(palette, dark),
            typography = buildTypography(env),
            content = content,
        )
    }
}
