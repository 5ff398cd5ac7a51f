package com.telvilio.selectlab.tasks

/** Handoff page between rounds: title, next round number, button text template and the action. */
data class RoundGap(val title: String, val nextRound: Int, val buttonTemplate: String, val go: () -> Unit)
