/*
 * Reads the spec JSON files from assets once into process-wide fields. Six files are decoded into
 * typed specs and two are kept as raw text, and the object then serves lookups and a count summary
 * from them. load must run before any other member is read, because the lateinit fields and
 * appContext are only set there. If any read or decode fails, every field is replaced by an empty
 * default instance and the message is kept in loadError.
 */
package com.telvilio.selectlab.resources

import android.content.Context
import com.telvilio.selectlab.contracts.SystemSpec
import java.io.File
import kotlinx.serialization.json.Json

/**
 * SpecRepository —— 启动期把规格权威体从 assets 读入内存的唯一入口。
 */
object SpecRepository {

    /**
     * With coerceInputValues, a null or unknown enum value for a non-null field with a default
     * takes that default instead of failing.
     */
    private val json = Json {
        ignoreUnknownKeys = true   // 响应要鲁棒：多余/未知字段不炸
        isLenient = true
        coerceInputValues = true
    }

    lateinit var system: SystemSpec
        private set
    lateinit var copy: CopyZh
        private set
    lateinit var screens: ScreensSpec
        private set
    lateinit var tokens: DesignTokensSpec
        private set
    lateinit var feedback: FeedbackSpec
        private set
    lateinit var assets: AssetsSpec
        private set

    /** 评分契约原文，不在本地解析。 */
    lateinit var scoringContractRaw: String
        private set
    lateinit var retestContractRaw: String
        private set

    var loadError: String? = null
        private set

    /**
     * Only system is checked. It is assigned first in the try block, and the catch block
     * overwrites every field, so one check covers them all.
     */
    val isLoaded: Boolean get() = ::system.isInitialized

    /**
     * 幂等：已加载时不重读。
     * 加载失败不抛——写入 [loadError]，并以空实例兜底。
     */
    fun load(context: Context) {
        // This runs before the isLoaded check because the text default argument reads appContext.
        attachContext(context)
        if (isLoaded) return
        try {
            system = decode("spec/system-spec.json")
            copy = decode("spec/copy-zh.json")
            screens = decode("spec/screens.json")
            tokens = decode("spec/design-tokens.json")
            feedback = decode("spec/feedback.json")
            assets = decode("spec/assets.json")
            scoringContractRaw = text("spec/scoring-contract.json")
            retestContractRaw = text("spec/retest-contract.json")
        } catch (e: Throwable) {
            // The message of an exception can be null, so loadError may stay null even after a
            // failed load.
            loadError = e.message
            // 字段全有默认值，构造空实例即可离线运行。
            system = SystemSpec(); copy = CopyZh(); screens = ScreensSpec()
            tokens = DesignTokensSpec(); feedback = FeedbackSpec(); assets = AssetsSpec()
            scoringContractRaw = ""
            retestContractRaw = ""
        }
    }

    private inline fun <reified T> decode(path: String): T {
        return json.decodeFromString(text(path))
    }

    /** 读取 assets 中的原始 UTF-8 文本。 */
    private fun text(path: String, context: Context = appContext): String {
        // use closes the asset stream even when reading throws.
        context.assets.open(path).use { input ->
            return input.bufferedReader(Charsets.UTF_8).readText()
        }
    }

    /** selectLab 根目录：内部存储/`<应用私有>/SelectLab/`。 */
    fun storageRoot(context: Context): File = File(context.filesDir, "SelectLab")

    /** 由 [load] 注入。 */
    @Volatile
    lateinit var appContext: Context
        private set

    fun attachContext(context: Context) {
        appContext = context.applicationContext
    }

    /** 取行来源的显示文案；缺省回退到 brief.sourceValues 的最后一项。 */
    fun lineSourceLabel(key: String): String {
        // If the key is missing, the last of sourceValues is used. If sourceValues is empty, the
        // result is "".
        return copy.honesty.lineSourceDisplay[key]
            ?: copy.brief.sourceValues.lastOrNull().orEmpty()
    }

    /** 取某阶段的屏幕规格。 */
    fun screenOf(phase: String): ScreenSpec? = screens.of(phase)

    /**
     * 自检（不联网）：返回各规格条目数的摘要行。
     */
    fun selfCheck(): String {
        val sb = StringBuilder()
        // Called before load, this throws UninitializedPropertyAccessException on the first
        // lateinit read.
        sb.append("systemSpec.subjectCatalog=${system.subjectCatalog.size}")
            .append(" domains=${system.domains.size}")
            .append(" gradeBands=${system.gradeBands.size}")
            .append(" phases=${system.phases.size}")
            .append(" trialKinds=${system.trialKinds.size}")
            .append(" events=${system.domainEvents.size}")
        sb.append(" | screens=${screens.screens.size}")
            .append(" elements=${screens.screens.sumOf { it.elements.size }}")
        sb.append(" | cues=${feedback.assets.size}")
            .append(" images=${assets.images.size}")
            .append(" sounds=${assets.sounds.size}")
        sb.append(" | typeScale=${tokens.typeScale.size}")
        // A successful load prints loadError=null.
        sb.append(" | loadError=$loadError")
        return sb.toString()
    }
}
