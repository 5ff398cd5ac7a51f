/*
 * Runs two Compose test tasks and reports each result to the session model. VisualSearchTask steps
 * a trial through a phase number: tapping a solid square arms the trial, a LaunchedEffect waits
 * and then shows a hollow target, and either a tap or a timeout ends the trial through closeTrial.
 * After the last trial, finishVisualSearch reports the median reaction time. MotRecallTask
 * switches between a memorize view and an answer view, adds up hits and false alarms for each
 * bout, and after the last bout finishMotRecall turns them into a percentage. Both tasks end by
 * calling model.finishSubject.
 */
package com.telvilio.selectlab.tasks

import android.os.SystemClock
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.telvilio.selectlab.contracts.SubjectOutcome
import com.telvilio.selectlab.contracts.SubjectSpec
import com.telvilio.selectlab.contracts.ValidityVerdict
import com.telvilio.selectlab.designsystem.SlButton
import com.telvilio.selectlab.designsystem.LocalDs
import com.telvilio.selectlab.features.feedback.SoundCuePlayer
import com.telvilio.selectlab.navigation.SessionViewModel
import kotlin.random.Random
import kotlinx.coroutines.delay

/** 视觉搜索：先点一个实心方块，稍后出现一个空心方块作为目标；测点中目标的 RT，取中位数。阵列规模 = count。 */
@Composable
fun VisualSearchTask(spec: SubjectSpec, model: SessionViewModel) {
    val ds = LocalDs.current
    // Rounds are at least 1, so the check trial >= rounds in closeTrial always ends the task at
    // some point.
    val rounds = spec.paramInt("rounds", 8).coerceAtLeast(1)
    // The count is at least 2, so shuffledKinds makes at least one solid cell and phase 0 can
    // always be passed.
    val cells = remember { mutableStateOf(shuffledKinds(spec.paramInt("count", 16).coerceAtLeast(2))) }
    val target = remember { mutableIntStateOf(-1) }   // 目标格编号
    val armed = remember { mutableIntStateOf(-1) }    // 先点中的实心格编号
    val phase = remember { mutableIntStateOf(0) }     // 0 选实心格 1 等待 2 搜索 3 本次已记(等下一次) 4 已收束
    val trial = remember { mutableIntStateOf(1) }
    val t0 = remember { mutableLongStateOf(0L) }
    // A plain list, not snapshot state: adding to it triggers no recomposition. It is only read
    // when the task finishes.
    val rts = remember { mutableListOf<Long>() }
    val wrongTaps = remember { mutableIntStateOf(0) }
    val fastTaps = remember { mutableIntStateOf(0) } // 点中目标但 RT < 150 ms
    val misses = remember { mutableIntStateOf(0) }    // 超时未点中

    // The effect is keyed on both trial and phase, so every phase change cancels the running block
    // and starts a new one. That cancellation is what stops the 4000 ms timeout once a tap has
    // closed the trial.
    LaunchedEffect(trial.intValue, phase.intValue) {
        when (phase.intValue) {
            1 -> {
                delay(280) // 短暂停顿后再出目标
                // The phase is checked again after the pause, in case it changed while the block
                // was suspended.
                if (phase.intValue != 1) return@LaunchedEffect
                // The target can be any cell except the armed one, so it may replace a solid
                // square or a circle.
                val pool = cells.value.indices.filter { it != armed.intValue }
                if (pool.isEmpty()) return@LaunchedEffect
                val p = pool[Random.nextInt(pool.size)]
                // copyOf makes a new array, so the state sees a new reference and recomposes.
                // Writing into the old array would not redraw the grid.
                cells.value = cells.value.copyOf().also { it[p] = 2 }
                target.intValue = p
                // The start time is taken in the same step that reveals the target and enters
                // phase 2.
                t0.longValue = SystemClock.elapsedRealtime()
                phase.intValue = 2 // ← RT 从这儿开始：目标真正露出才算
            }
            2 -> {
                delay(4000) // 搜索超时
                // A timeout passes no RT, so closeTrial counts it as a miss.
                closeTrial(rts, rounds, phase, fastTaps, misses, trial, model, spec, wrongTaps)
            }
        }
    }

    // The fallback text covers both phase 3 and phase 4.
    val status = when (phase.intValue) {
        0 -> "先点一个实心方块 · ${trial.intValue}/${rounds}"
        1 -> "看着"
        2 -> "点空心方块"
        else -> "这一次记下了"
    }
    Column(verticalArrangement = Arrangement.spacedBy(ds.space.s3)) {
        Text(status, color = ds.palette.ink, style = ds.text("body"))
        // Cells are laid out four per row, and row * 4 + col gives back the index of each cell in
        // the array.
        cells.value.toList().chunked(4).forEachIndexed { row, rowCells ->
            Row(horizontalArrangement = Arrangement.spacedBy(ds.space.s2), verticalAlignment = Alignment.Top) {
                rowCells.forEachIndexed { col, kind ->
                    val p = row * 4 + col
                    // Kind 0 is solid, kind 2 is the target, and kind 1 is drawn as a circle.
                    val glyph = when (kind) { 0 -> "■"; 2 -> "□"; else -> "○" }
                    Box(modifier = Modifier.size(56.dp).background(if (p == armed.intValue) ds.palette.okSoft else ds.palette.field).border(1.dp, if (p == armed.intValue) ds.palette.ok else ds.palette.line).clickable {
                        when (phase.intValue) {
                            // Only a solid cell arms the trial; any other tap in phase 0 counts as
                            // a wrong tap. Taps in phases 1, 3 and 4 are ignored.
                            0 -> if (kind == 0) { armed.intValue = p; phase.intValue = 1; SoundCuePlayer.play("trialCorrect") } else { wrongTaps.intValue++; SoundCuePlayer.play("trialWrong") }
                            // RT is the time from the reveal at t0 to this tap.
                            2 -> if (p == target.intValue) closeTrial(rts, rounds, phase, fastTaps, misses, trial, model, spec, wrongTaps, SystemClock.elapsedRealtime() - t0.longValue) else { wrongTaps.intValue++; SoundCuePlayer.play("trialWrong") }
                        }
                    }, contentAlignment = Alignment.Center) { Text(glyph, color = ds.palette.ink, style = ds.text("title3")) }
                }
            }
        }
        // This resets the trial to phase 0 with a freshly shuffled grid of the same size. Changing
        // trial and phase restarts the effect, which has no branch for phase 0. A second tap before
        // the next frame finds phase 0 and does nothing.
        if (phase.intValue == 3) SlButton("下一次", onClick = { if (phase.intValue == 3) { trial.intValue++; cells.value = shuffledKinds(cells.value.size); target.intValue = -1; armed.intValue = -1; phase.intValue = 0 } })
    }
}

/** 多目标记忆再认：先显示带标记的点，遮住后点出刚才有标记的点；按轮累计命中与误报。 */
@Composable
fun MotRecallTask(spec: SubjectSpec, model: SessionViewModel) {
    val ds = LocalDs.current
    val totalPoints = spec.paramInt("count", 8).coerceAtLeast(3)    // 总点数
    // The number of targets is capped at the number of points, so pickTargets never asks for more
    // distinct points than exist.
    val targetCount = spec.paramInt("targets", 3).coerceAtMost(totalPoints)
    val bouts = spec.paramInt("bouts", 4).coerceAtLeast(1)

    var bout by remember { mutableIntStateOf(1) }
    var answering by remember { mutableStateOf(false) }
    var targets by remember { mutableStateOf(pickTargets(totalPoints, targetCount)) }
    var selections by remember { mutableStateOf(setOf<Int>()) }
    var totalHits by remember { mutableIntStateOf(0) }
    var totalMisses by remember { mutableIntStateOf(0) }
    var finished by remember { mutableStateOf(false) }

    // On the last bout this reports the result and marks the task finished, so a further confirm
    // scores nothing; otherwise it moves to the next bout with new targets and an empty selection.
    fun advance() {
        if (bout >= bouts) { finished = true; finishMotRecall(targetCount, bouts, model, spec, totalHits, totalMisses) }
        else { bout++; answering = false; selections = emptySet(); targets = pickTargets(totalPoints, targetCount) }
    }

    Column(verticalArrangement = Arrangement.spacedBy(ds.space.s3), horizontalAlignment = Alignment.Start) {
        Text(
            (if (answering) "点出刚才有标记的点" else "记住有标记的点") + " · $bout/$bouts",
            color = ds.palette.ink, style = ds.text("body")
        )
        (0 until totalPoints).chunked(4).forEach { row ->
            Row(horizontalArrangement = Arrangement.spacedBy(ds.space.s2), verticalAlignment = Alignment.Top) {
                row.forEach { c ->
                    // 标记只在记忆期显示，作答期只显示已选的点。
                    val mark = !answering && c in targets
                    val picked = answering && c in selections
                    Box(
                        modifier = Modifier.size(56.dp)
                            .background(if (mark) ds.palette.brandSoft else if (picked) ds.palette.okSoft else ds.palette.field)
                            .border(1.dp, if (mark) ds.palette.brand else if (picked) ds.palette.ok else ds.palette.line)
                            .clickable {
                                // A tap while answering toggles that point in or out of the
                                // selection. Taps while memorizing do nothing.
                                if (answering) selections = if (c in selections) selections - c else selections + c
                            },
                        contentAlignment = Alignment.Center
                    ) { Text(if (mark || answering) "●" else "○", color = ds.palette.ink) }
                }
            }
        }
        // The same button first hides the marks, then scores and confirms the answer.
        SlButton(if (answering) "确认这一组" else "遮住并作答", onClick = {
            if (!answering) { answering = true; selections = emptySet() }
            else if (!finished) {
                // Selected targets are hits and selected non-targets are false alarms; targets
                // that were not selected cost nothing. Example: targets {1,4,6} and selection
                // {1,4,7} give 2 hits and 1 false alarm.
                totalHits += selections.count { it in targets }
                totalMisses += selections.count { it !in targets }
                advance()
            }
        })
    }
}

/** 记忆再认收束：净分 = max(0, 命中 - 误报) / (targets × bouts) × 100。 */
private fun finishMotRecall(targets: Int, bouts: Int, model: SessionViewModel, spec: SubjectSpec, totalHits: Int, totalMisses: Int) {
    // False alarms can take the net score down to zero but never below it.
    val net = (totalHits - totalMisses).coerceAtLeast(0)
    val total = targets * bouts
    // Example: 3 targets × 4 bouts = 12. With 10 hits and 3 false alarms, net = 7 and the score is
    // 58.33, which the summary shows as "58". A total of zero yields 0.0 instead of dividing by
    // zero.
    val recallScore = if (total == 0) 0.0 else net * 100.0 / total
    val outcome = SubjectOutcome(
        subjectId = spec.id,
        raw = recallScore,
        unit = spec.unit,
        display = "%.0f %s".format(recallScore, spec.unit),
        detail = "命中 $totalHits，误报 $totalMisses，净分 $net / $total。",
        validity = ValidityVerdict(usable = true, validRounds = total, totalRounds = total)
    )
    model.finishSubject(outcome)
}

private fun shuffledKinds(count: Int): IntArray {
    // 前一半为实心(0)、其余为空心圆(1)，再随机打乱。
    val a = IntArray(count) { i -> if (i < count / 2) 0 else 1 }
    a.shuffle()
    return a
}

/**
 * Shuffling the indices and taking the first targetCount gives distinct points, chosen at random.
 */
private fun pickTargets(totalPoints: Int, targetCount: Int): Set<Int> =
    (0 until totalPoints).shuffled().take(targetCount).toSet()

/**
 * The input must already be sorted and must not be empty.
 */
private fun median(sorted: List<Long>): Double {
    val m = sorted.size / 2
    // Example: [200, 300, 400, 500] gives m = 2 and a median of (300 + 400) / 2 = 350.0. For [200,
    // 300, 400], the median is 300.0.
    return if (sorted.size % 2 == 1) sorted[m].toDouble() else (sorted[m - 1] + sorted[m]) / 2.0
}

/** 结束当前搜索试次：RT ≥ 150 ms 记入样本，更快计为过快，无 RT 计为超时；末轮则收束。 */
private fun closeTrial(
    rts: MutableList<Long>,
    rounds: Int,
    phase: MutableIntState,
    fastTaps: MutableIntState,
    misses: MutableIntState,
    trial: MutableIntState,
    model: SessionViewModel,
    spec: SubjectSpec,
    wrongTaps: MutableIntState,
    rt: Long? = null
) {
    // Only a trial in the search phase can be closed. Later calls, such as a timeout arriving
    // after a tap, return without counting anything twice.
    if (phase.intValue != 2) return // 不在搜索中
    // Phase 4 is set before the result is recorded. It stays 4 if this was the last trial.
    phase.intValue = 4
    // A hit faster than 150 ms is not kept as a sample. For example, 120 ms counts as a fast tap
    // and 320 ms is added to rts.
    if (rt != null && rt >= 150) { rts.add(rt); SoundCuePlayer.play("trialCorrect") }
    else if (rt != null) { fastTaps.intValue++; SoundCuePlayer.play("trialWrong") }
    else { misses.intValue++; SoundCuePlayer.play("trialWrong") }
    // The task finishes once the trial number reaches rounds; otherwise it waits for the
    // next-trial button.
    if (trial.intValue >= rounds) finishVisualSearch(rts, model, spec, rounds, wrongTaps, misses, fastTaps)
    else phase.intValue = 3 // 3 = 等待点「下一次」
}

/** 视觉搜索收束：中位数 RT；有效样本少于 6 个则判为无效。 */
private fun finishVisualSearch(
    rts: List<Long>,
    model: SessionViewModel,
    spec: SubjectSpec,
    rounds: Int,
    wrongTaps: MutableIntState,
    misses: MutableIntState,
    fastTaps: MutableIntState
) {
    // Sorting makes a copy, so median gets ordered values without changing rts.
    val sorted = rts.sorted()
    // With no valid samples the value is null and the summary shows "—".
    val med = if (sorted.isEmpty()) null else median(sorted)
    // Validity depends only on the number of valid samples. For example, 5 valid searches out of 8
    // rounds is marked too_few_valid_searches.
    val valid = rts.size >= 6
    val outcome = SubjectOutcome(
        subjectId = spec.id,
        raw = med,
        unit = spec.unit,
        display = med?.let { "%.0f %s".format(it, spec.unit) } ?: "—",
        detail = "有效 ${rts.size}/$rounds，中位 ${med?.let { "%.0f".format(it) } ?: "—"} ms；错点 ${wrongTaps.intValue}，超时 ${misses.intValue}，过快 ${fastTaps.intValue}。",
        validity = ValidityVerdict(usable = valid, reasons = if (valid) emptyList() else listOf("too_few_valid_searches"), validRounds = rts.size, totalRounds = rounds)
    )
    model.finishSubject(outcome)
}
