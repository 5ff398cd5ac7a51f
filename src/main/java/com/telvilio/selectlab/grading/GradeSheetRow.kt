package com.telvilio.selectlab.grading

/** 档阈表的一行。 */
data class GradeSheetRow(
    /** 科目 ID。 */
    val subjectId: String,
    /** 科目名称。 */
    val name: String,
    /** 单位。 */
    val unit: String,
    /** 阈值标记。 */
    val marker: String,
    /** 五档条件书写，顺序同 GradeBand.entries。 */
    val conditions: List<String>,
    /** 是否为衍生科目。 */
    val derived: Boolean,
    /** 衍生科目的来源科目 ID；非衍生为空串。 */
    val sourceSubjectId: String,
)
