package com.telvilio.selectlab.resources

import kotlinx.serialization.Serializable

/**
 * Serializable holder for result-screen text. Every property has a default, so
 * kotlinx.serialization can decode input that lacks a key and keeps that property's default value.
 */
@Serializable
data class ResultCopy(
    val kickerTemplate: String = "",
    val rawLabel: String = "",
    val lineLabel: String = "",
    val noBand: String = "",
    val reached: String = "",
    val below: String = "",
    val validityOk: String = "",
    val validityBad: String = "",
    val advanceNext: String = "",
    val advanceReport: String = "",
    val next: String = "",
    val report: String = "",
    val nextNow: String = "",
    val reportNow: String = "",
    val redo: String = "",
)
