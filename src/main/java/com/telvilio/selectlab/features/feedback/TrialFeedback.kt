/*
 * Turns a trial's correctness into a sound cue and a verdict string. The hook that plays the cue
 * exists only after activate, so until then respond just returns the verdict.
 */
package com.telvilio.selectlab.features.feedback

import com.telvilio.selectlab.resources.SpecRepository

/**
 * 被试作答的正/误线索。
 *
 * 触发项为 triggers 中的 trial.correct / trial.wrong；试次判定正误后调用 [respond]。
 *
 * 线索由 [FeedbackSideEffect.activate] 注入；未激活时 [respond] 只返回裁决。
 */
object TrialFeedback {

    @Volatile
    var onRespond: ((correct: Boolean?) -> Unit)? = null
        private set

    /** 按 trial.correct / trial.wrong 触发项播放对应 cue。 */
    fun activate() {
        if (onRespond != null) return
        // Null counts as wrong: anything but true looks up trial.wrong, and only a playOnce
        // trigger plays its cue.
        onRespond = { correct ->
            val t = SpecRepository.feedback.triggers
            val event = if (correct == true) "trial.correct" else "trial.wrong"
            val hit = t.firstOrNull { it.event == event }
            if (hit != null && hit.action == "playOnce") SoundCuePlayer.play(hit.cue)
        }
    }

    /** 被试作答一次：播放正/误线索。返回裁决字符串供试次结束回执。 */
    fun respond(correct: Boolean?): String {
        onRespond?.invoke(correct)
        // True gives "selected"; false or null give "normal".
        return if (correct == true) "selected" else "normal"
    }
}
