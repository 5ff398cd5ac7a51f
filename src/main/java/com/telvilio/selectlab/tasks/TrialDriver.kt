/*
 * Turns a screen's responses into per-trial records and running tallies for one subject, tracking
 * its position as round and trial index. The screen calls markOnset when a stimulus appears and
 * respond on an answer or a timeout. respond updates data, builds a TaskResult, then advances the
 * position. Screens with self-timed rounds call finishRound, and outcome scores the accumulated
 * data.
 */
package com.telvilio.selectlab.tasks

import android.os.SystemClock
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.telvilio.selectlab.contracts.SubjectOutcome
import com.telvilio.selectlab.contracts.SubjectSpec
import com.telvilio.selectlab.contracts.TaskResult

/**
 * 试次状态机：驱动「轮×trial」进度，把每次反应变成 [TaskResult] 记录。
 * 任务屏只需：markOnset() 在刺激呈现时调用；respond() 在反应/超时时调用。
 */
class TrialDriver(private val spec: SubjectSpec, private val candidateId: String) {
    val data = TrialData()

    /**
     * These are raw parameter values with a default of 1; the getters below clamp them so that
     * zero or a negative value acts as 1.
     */
    private val rounds = spec.paramInt("rounds", 1)
    private val trials = spec.paramInt("trials", 1)
    private val count = spec.paramInt("count", 1)
    private val targets = spec.paramInt("targets", 1)

    var round by mutableIntStateOf(1)
        private set
    var trialIndex by mutableIntStateOf(0)   // 本轮第几个（0 起）
        private set
    var finished by mutableStateOf(false)
        private set
    var lastFeedback by mutableStateOf<Boolean?>(null) // 最近一次反应的对错，超时为 null
        private set

    private var onsetUptime = SystemClock.uptimeMillis()

    val isDerived: Boolean = spec.derived
    val trialCount: Int get() = trials.coerceAtLeast(1)
    val itemCount: Int get() = count.coerceAtLeast(1)
    val targetCount: Int get() = targets.coerceAtLeast(1)
    val roundTotal: Int get() = rounds.coerceAtLeast(1)

    /** 在「刺激呈现」瞬间调用，重置反应时钟。 */
    fun markOnset() { onsetUptime = SystemClock.uptimeMillis() }

    /**
     * 处理一次反应。correct=true 正确、false 错误、null 超时/漏报。
     * extra 用于记录类受试（如偏差值）。返回生成的 TaskResult。
     */
    fun respond(correct: Boolean?, extra: Double = 0.0): TaskResult {
        // Reaction time is measured from the last markOnset, and advance also restarts that clock
        // after every response.
        val rt = (SystemClock.uptimeMillis() - onsetUptime).toDouble()
        when (correct) {
            true -> { data.correct++; data.hits++; TrialFeedbackHook.correct() }
            false -> { data.wrong++; TrialFeedbackHook.wrong() }
            null -> data.missed++
        }
        // Any response under 100 ms counts as an anticipation, on top of its correct, wrong or
        // missed tally.
        if (rt < 100.0) data.anticipations++
        data.totalTrials++
        data.trialRTs.add(rt)
        if (spec.formula.contains("deviations")) data.deviations.add(extra)
        // The current round's list is created on first use, which assumes round grows one step at
        // a time so its list sits at index round - 1.
        if (data.roundRTs.size < round) data.roundRTs.add(mutableListOf())
        data.roundRTs[round - 1].add(rt)
        lastFeedback = correct

        // The result is built before advance, so it carries the round and trialIndex of the trial
        // just answered.
        val r = TaskResult(
            candidateId = candidateId, subjectId = spec.id, domain = spec.domain,
            round = round, trialIndex = trialIndex, stimulusOnsetUptime = 0.0,
            responseUptime = 0.0, rtMs = rt, correct = correct, metric = null,
            metricUnit = spec.unit, invalidReason = if (correct == null) "timeout" else "",
            frameDrop = false,
        )
        advance()
        return r
    }

    /** 记录本轮耗时并进入下一轮。 */
    fun finishRound(seconds: Double) {
        data.roundTimes.add(seconds)
        if (data.roundRTs.size < round) data.roundRTs.add(mutableListOf())
        if (round >= roundTotal) finished = true
        else { round++; trialIndex = 0; markOnset() }
    }

    /**
     * With trials = 3 and rounds = 2, the third response in round 1 moves to round 2, index 0. The
     * third response in round 2 sets finished and leaves round at 2.
     */
    private fun advance() {
        trialIndex++
        if (trialIndex >= trialCount) {
            if (round >= roundTotal) finished = true
            else { round++; trialIndex = 0 }
        }
        markOnset()
    }

    fun outcome(): SubjectOutcome = makeOutcome(spec, computeScore(spec, data))
}
