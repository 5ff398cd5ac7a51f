/*
 * Maps each page state to its on-screen copy and accent colour. The label and message read text
 * from the spec repository's copy tables on every call. The tint reads the palette from the
 * current composition local, so it can only be called from a composable. Unlisted states get an
 * empty string or the soft line colour.
 */
package com.telvilio.selectlab.designsystem

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.telvilio.selectlab.contracts.PageState
import com.telvilio.selectlab.resources.SpecRepository

/**
 * Per-state copy and accent tint. Accent tones are palette roles: err for the hard stops, warn
 * for ZERO, ok for END and FEEDBACK, neutral for everything else.
 */
object SlStateCopy {
    /** The affordance label per tappable state; empty for the rest. */
    fun actionLabel(state: PageState): String = when (state) {
        PageState.PERMISSION -> SpecRepository.copy.stateViews.permissionAction
        PageState.ZERO -> SpecRepository.copy.stateViews.zeroAction
        PageState.END -> SpecRepository.copy.stateViews.endAction
        else -> ""
    }

    /** The one message line per state; empty for states without one. */
    fun message(state: PageState): String = when (state) {
        PageState.PERMISSION -> SpecRepository.copy.consent.deniedNote
        PageState.ZERO -> SpecRepository.copy.result.validityBad
        PageState.END -> SpecRepository.copy.report.lead
        PageState.OFFLINE -> SpecRepository.copy.shell.footer
        else -> ""
    }

    /** The accent colour for a state, taken from the current palette. */
    @Composable
    fun tint(state: PageState): Color {
        // The colour follows whichever design system is provided above the caller, so swapping the
        // palette changes the accent on recomposition.
        val p = LocalDs.current.palette
        return when (state) {
            PageState.PERMISSION, PageState.ERROR -> p.err
            PageState.ZERO -> p.warn
            PageState.END, PageState.FEEDBACK -> p.ok
            else -> p.lineSoft
        }
    }
}
