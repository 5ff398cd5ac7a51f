/*
 * Read-only facade over SpecRepository.system and SubjectRegistry. Every getter and function
 * re-reads its source on each call, so nothing is cached and results follow the current spec. Row
 * text comes from gradeSheetRows with the current marker, and conditionsOf asks for one subject's
 * row, falling back to dashes.
 */
package com.telvilio.selectlab.features.grading

import com.telvilio.selectlab.contracts.GradeBandEntry
import com.telvilio.selectlab.contracts.SubjectSpec
import com.telvilio.selectlab.grading.gradeSheetRows
import com.telvilio.selectlab.resources.SpecRepository
import com.telvilio.selectlab.subjects.SubjectRegistry

/**
 * 档阈只读薄封装：数据一律读 [SpecRepository] / [SubjectRegistry]；
 * 条件书写委托 grading 包纯函数 [gradeSheetRows]。本 reader 不计算、不写状态。
 */
object GradeCutReader {
    /** 五档规则表（读自 system 规格）。 */
    fun bands(): List<GradeBandEntry> = SpecRepository.system.gradeBands
    /**
     * Re-derived from bands() on every read. conditionsOf uses it to size its dash fallback, so
     * five bands give five dashes.
     */
    val bandCount: Int get() = bands().size

    /** 阈值切点数。 */
    val cutsCount: Int get() = SpecRepository.system.cutSemantics.cutsCount
    /** 阈值标记。 */
    val marker: String get() = SpecRepository.system.cutSemantics.marker
    /** 条件口径标签。 */
    val conditionLabel: String get() = SpecRepository.system.cutSemantics.conditionLabel
    /** 说明文字。 */
    val note: String get() = SpecRepository.system.cutSemantics.note

    /** 应试科目。 */
    fun examinees() = SubjectRegistry.examinees()
    /** 全部科目。 */
    fun all() = SubjectRegistry.all()
    /** 全部科目的五档条件行。 */
    fun gradeSheetRowsAll() = gradeSheetRows(all(), marker)
    /** 带档阈（`cuts != null`）的应试科目。 */
    fun cutLines() = examinees().filter { it.cuts != null }

    /** 衍生科目。 */
    fun derivedSubjects() = all().filter { it.derived }

    /** 某门的五档条件书写；无行时按档数填「—」。 */
    fun conditionsOf(spec: SubjectSpec): List<String> =
        gradeSheetRows(listOf(spec), marker).firstOrNull()?.conditions
            ?: List(bandCount) { "—" }
}
