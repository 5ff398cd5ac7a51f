/*
 * Groups eight text strings into one serializable value, so they can be decoded together as a
 * single record.
 */
package com.telvilio.selectlab.resources

import kotlinx.serialization.Serializable

/**
 * Every property defaults to an empty string, so input that lacks any of these keys still decodes
 * instead of failing.
 */
@Serializable
data class RunningCopy(
    val stageTemplate: String = "",
    val elapsedPrefix: String = "",
    val interrupt: String = "",
    val gapTitle: String = "",
    val gapButton: String = "",
    val gapManual: String = "",
    val waitVisualInstruction: String = "",
    val waitAudioInstruction: String = ""
)
