/*
 * Answers lookups on the feedback asset list from SpecRepository; each call rescans the list, and
 * the first entry whose cue matches wins.
 */
package com.telvilio.selectlab.features.feedback

import com.telvilio.selectlab.resources.AssetLocator
import com.telvilio.selectlab.resources.CueAssetSpec
import com.telvilio.selectlab.resources.SpecRepository

/**
 * 反馈目录查询。数据源 = SpecRepository 中登记的反馈资源（feedback.assets）。
 */
object CueCatalog {

    /** 每线索：音频文件名（去掉 .wav 后缀）、是否循环；线索的时序触发见 feedback triggers。 */
    fun all(): List<CueAssetSpec> = SpecRepository.feedback.assets

    /**
     * Drops a trailing ".wav", so "tick.wav" becomes "tick"; null for a cue not in the list.
     */
    fun fileOf(cue: String): String? = all().firstOrNull { it.cue == cue }?.file?.removeSuffix(".wav")

    fun loopOf(cue: String): Boolean = all().firstOrNull { it.cue == cue }?.loop ?: false

    /** 资源中是否存在对应音频（自检 / 覆盖率）。 */
    fun exists(cue: String): Boolean {
        val f = fileOf(cue) ?: return false
        return AssetLocator.soundExists(SpecRepository.appContext, f)
    }

    /**
     * Names of cues whose sound file cannot be found, in list order.
     */
    fun missing(): List<String> = all().map { it.cue }.filter { !exists(it) }
}
