package com.telvilio.selectlab.tasks

/** 单个受试的试次数据。 */
data class TrialData(
    var roundTimes: MutableList<Double> = mutableListOf(),
    var roundRTs: MutableList<MutableList<Double>> = mutableListOf(),
    var deviations: MutableList<Double> = mutableListOf(),
    var trialRTs: MutableList<Double> = mutableListOf(),
    var correct: Int = 0,
    var wrong: Int = 0,
    var missed: Int = 0,
    var anticipations: Int = 0,
    var hits: Int = 0,
    var falseAlarms: Int = 0,
    var totalTrials: Int = 0,
)
