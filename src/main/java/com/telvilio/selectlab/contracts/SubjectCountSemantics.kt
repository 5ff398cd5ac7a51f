/*
 * Serializable set of text fields describing a subject-count rule. Every field defaults to an
 * empty string, so JSON input that lacks any of these keys still deserializes.
 */
package com.telvilio.selectlab.contracts

import kotlinx.serialization.Serializable

@Serializable
data class SubjectCountSemantics(
    val rule: String = "",
    /** UI 展示 label */
    val uiDisplay: String = "",
    /** 成绩单取值路径 */
    val gradeSheet: String = "",
    /** 禁止行为 */
    val forbidden: String = "",
)
