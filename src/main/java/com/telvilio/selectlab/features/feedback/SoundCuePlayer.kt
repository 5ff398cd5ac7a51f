/*
 * Plays feedback sounds. Short cues are preloaded into a SoundPool keyed by cue name, while the
 * looping bgm cue and per-subject voice clips each stream through their own MediaPlayer. The bgm
 * volume follows a few rules: 0.35 normally, 0 during measurement, and 0.05 while a voice clip
 * plays outside measurement. release drops the pool, the voice clip and the bgm, and a later
 * prepare builds the pool again.
 */
package com.telvilio.selectlab.features.feedback

import android.media.AudioAttributes
import android.media.MediaPlayer
import android.media.SoundPool
import com.telvilio.selectlab.resources.AssetLocator
import com.telvilio.selectlab.resources.SpecRepository

/**
 * Android 端音效播放器 —— 纯播放机制。
 *
 * 「何时、播放哪个 cue」由 [FeedbackSideEffect] 按 triggers 调用；
 * 本类只负责 SoundPool（短音效）+ MediaPlayer（循环 BGM / 导航人声）的生命周期。
 */
object SoundCuePlayer {

    private var pool: SoundPool? = null
    /**
     * Maps cue name to the SoundPool sound id returned by load; play skips any cue missing from
     * this map.
     */
    private val loaded = mutableMapOf<String, Int>()
    private var bgm: MediaPlayer? = null
    private var voice: MediaPlayer? = null
    private var bgmCue: String = ""
    /**
     * While this is true, a voice clip starting or ending leaves the bgm volume alone, and
     * stopVoice sets it to 0.
     */
    private var measuring = false // 测量中静音垫乐

    private fun ensurePool() {
        if (pool != null) return
        val attrs = AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .build()
        // At most four short cues can sound at once.
        pool = SoundPool.Builder().setMaxStreams(4).setAudioAttributes(attrs).build()
    }

    /** 预装载反馈目录中所有可播放的短音效 cue（BGM 走 MediaPlayer 流式，不入池）。 */
    fun prepare() {
        ensurePool()
        val ctx = SpecRepository.appContext
        CueCatalog.all().forEach { spec ->
            val file = spec.file.removeSuffix(".wav")
            if (spec.cue == "bgm") return@forEach
            // Cues already loaded are skipped, so the prepare call inside play only loads what is
            // new or was cleared by release.
            if (loaded.containsKey(spec.cue)) return@forEach
            val afd = AssetLocator.openSound(ctx, file) ?: return@forEach
            pool?.let {
                loaded[spec.cue] = it.load(afd, 1)
                afd.close()
            }
        }
    }

    /** 播放一次性线索。 */
    fun play(cue: String) {
        if (!CueCatalog.exists(cue)) return
        prepare()
        loaded[cue]?.let {
            pool?.play(it, 1f, 1f, 1, 0, 1f)
            FeedbackDiagnostics.note(cue)
        }
    }

    /** 循环 BGM（MediaPlayer 流式 + isLooping）；由 triggers 经 startLoop 触发。 */
    fun startBgm() {
        val cue = "bgm"
        val file = CueCatalog.fileOf(cue) ?: return
        // A second start while bgm is live does nothing, so the loop never doubles.
        if (!CueCatalog.exists(cue) || bgm != null) return
        val ctx = SpecRepository.appContext
        val afd = AssetLocator.openSound(ctx, file) ?: return
        val player = MediaPlayer()
        try {
            bgm = player.apply {
                setDataSource(afd.fileDescriptor, afd.startOffset, afd.length)
                isLooping = true
                setVolume(0.35f, 0.35f)
                prepare()
                start()
            }
        } catch (_: Exception) {
            // A loop that fails to set up or start is released, and bgm stays null.
            player.release()
            return
        } finally {
            afd.close()
        }
        bgmCue = cue
        FeedbackDiagnostics.note(cue)
    }

    /** 测量期间静音垫乐。 */
    fun setMeasurementBed(on: Boolean) {
        measuring = on
        val v = if (on) 0f else 0.35f
        bgm?.setVolume(v, v)
    }

    /** 播放导航人声；人声期间垫乐几近静音（0.05），播完恢复。 */
    fun playVoice(subjectId: String) {
        // Any clip already playing is released first; its completion listener never runs, and
        // stopVoice resets the bgm level instead.
        stopVoice()
        val ctx = SpecRepository.appContext
        val afd = AssetLocator.openSound(ctx, "vo-$subjectId") ?: return
        if (!measuring) bgm?.setVolume(0.05f, 0.05f)
        try {
            MediaPlayer().also { voice = it }.apply {
                setDataSource(afd.fileDescriptor, afd.startOffset, afd.length)
                // Restores the normal level only if measurement has not begun in the meantime.
                setOnCompletionListener { if (!measuring) bgm?.setVolume(0.35f, 0.35f) }
                prepare()
                start()
            }
        } catch (_: Exception) {
            // A clip that fails to set up or start is released and dropped, so voice is null
            // afterwards and the bgm goes back to its level.
            stopVoice()
        } finally {
            afd.close()
        }
    }

    fun stopVoice() {
        voice?.release()
        voice = null
        val v = if (measuring) 0f else 0.35f
        bgm?.setVolume(v, v)
    }

    fun stopBgm() {
        bgm?.let { if (it.isPlaying) it.stop(); it.release() }
        bgm = null
        bgmCue = ""
        FeedbackDiagnostics.note("bgm.stop")
    }

    fun release() {
        pool?.release()
        pool = null
        loaded.clear()
        // Also releases any voice clip, stops and releases the background loop and clears
        // activeBgm.
        stopVoice()
        stopBgm()
    }

    /** 当前循环 BGM 的 cue 名，未播放时为空串。 */
    val activeBgm: String
        get() = bgmCue
}
