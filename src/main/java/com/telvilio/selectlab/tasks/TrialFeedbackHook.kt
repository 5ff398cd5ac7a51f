package com.telvilio.selectlab.tasks

/**
 * 供试验逻辑调用的对/错反馈回调。
 * 默认空实现，可由外部覆盖。
 */
object TrialFeedbackHook {
    /** 本轮正确时调用。 */
    var correct: () -> Unit = {}
    /** 本轮答错时调用。 */
    var wrong: () -> Unit = {}
}
