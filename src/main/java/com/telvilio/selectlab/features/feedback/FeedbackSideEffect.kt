/*
 * Turns DomainEventBus events and phase edges into sound actions, using the SpecRepository trigger
 * list to choose what to play, loop or stop. activate must run first: it preloads sounds, installs
 * the trial answer hook and starts a single collector on the main dispatcher. deactivate cancels
 * the collector and releases audio. When several triggers share an event name, only the first one
 * counts.
 */
package com.telvilio.selectlab.features.feedback

import com.telvilio.selectlab.contracts.DomainEvent
import com.telvilio.selectlab.contracts.DomainEventBus
import com.telvilio.selectlab.contracts.Phase
import com.telvilio.selectlab.resources.SpecRepository
import com.telvilio.selectlab.resources.TriggerSpec
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * 领域事件 → 反馈副作用分发器（路由自 feedback 的 triggers）。
 *
 * 仅消费 DomainEvent，不依赖 Fragment/阶段类；何时播放哪个 cue 由 triggers 声明。
 *
 * 事件映射：
 *   AssessmentStarted -> assessmentStarted ; AssessmentCompleted -> assessmentCompleted（并停止 BGM）
 *   SubjectCompleted -> 不触发 ; DataErasureRequested -> dataErasureRequested
 *   相位边沿 -> phase.<from>→<to>
 */
object FeedbackSideEffect {

    private var job: Job? = null
    /**
     * With SupervisorJob, a failing child does not cancel the scope, so a later activate can still
     * launch here.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    fun activate() {
        // Prevents a second collector, which would fire every trigger twice.
        if (job != null) return
        SoundCuePlayer.prepare()
        TrialFeedback.activate()
        job = scope.launch {
            DomainEventBus.events.collect { dispatch(it) }
        }
    }

    fun deactivate() {
        job?.cancel()
        // Clearing job lets a later activate start again.
        job = null
        SoundCuePlayer.release()
    }

    /** 依据 triggers 把领域事件路由到播放动作。 */
    private fun dispatch(event: DomainEvent) {
        val triggers = SpecRepository.feedback.triggers
        when (event) {
            is DomainEvent.AssessmentStarted -> fire(triggers, "assessmentStarted")
            is DomainEvent.SubjectCompleted -> {}
            is DomainEvent.AssessmentCompleted -> {
                fire(triggers, "assessmentCompleted")
                // The background loop stops even when no trigger is declared for
                // assessmentCompleted.
                SoundCuePlayer.stopBgm()
            }
            is DomainEvent.DataErasureRequested -> fire(triggers, "dataErasureRequested")
        }
    }

    /** 相位边沿回调：按 "phase.<from>→<to>" 查找触发项。 */
    fun onPhase(from: Phase, to: Phase) {
        // Joins the two phase wire names with an arrow; from "a" to "b" gives "phase.a→b".
        val edge = "phase.${from.wire}→${to.wire}"
        fire(SpecRepository.feedback.triggers, edge)
    }

    private fun fire(triggers: List<TriggerSpec>, eventName: String) {
        val t = triggers.firstOrNull { it.event == eventName } ?: return
        // Unknown actions are ignored, and startLoop and stop ignore the trigger's cue and always
        // act on the bgm cue.
        when (t.action) {
            "startLoop" -> SoundCuePlayer.startBgm()
            "stop" -> SoundCuePlayer.stopBgm()
            "playOnce" -> SoundCuePlayer.play(t.cue)
        }
    }

    /** 冒烟自检：音频配置 + 线索表覆盖率 + 资源可达性 + 触发计数。 */
    fun selfCheck(): String =
        "androidAudio=${SpecRepository.feedback.getAndroidAudio()}" +
            " cues=${CueCatalog.all().size}" +
            " triggers=${SpecRepository.feedback.triggers.size}" +
            " missing=${CueCatalog.missing().size}" +
            " bgmCount=${FeedbackDiagnostics.count("bgm")}" +
            " diagnostics=${FeedbackDiagnostics.snapshot()}"
}
