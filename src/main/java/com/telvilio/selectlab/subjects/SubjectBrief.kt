package com.telvilio.selectlab.subjects

/** Display-ready brief model for a subject. */
data class SubjectBrief(
    val prep: String,
    val why: String,
    val interaction: String,
    val iconAsset: String,
)
