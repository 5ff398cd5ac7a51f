/*
 * Lists the trial forms a sub-item can take, each read and written by kotlinx.serialization under
 * its SerialName string; isInteractive is true for every form except DERIVED.
 */
package com.telvilio.selectlab.contracts

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 每个分项的“试次形态”。
 *
 * 交互式原子 + DERIVED（完全由其他分项导出，无独立采集）。
 */
@Serializable
enum class TrialKind {
    /**
     * Data holds these camelCase strings rather than the constant names, so changing one stops
     * older saved data from decoding.
     */
    @SerialName("grid")
    GRID,

    @SerialName("reaction")
    REACTION,

    @SerialName("tracking")
    TRACKING,

    @SerialName("dotSelect")
    DOT_SELECT,

    @SerialName("audioPan")
    AUDIO_PAN,

    @SerialName("sequence")
    SEQUENCE,

    @SerialName("board")
    BOARD,

    @SerialName("pattern")
    PATTERN,

    @SerialName("rotation")
    ROTATION,

    @SerialName("rhythm")
    RHYTHM,

    @SerialName("bimanual")
    BIMANUAL,

    @SerialName("dualTask")
    DUAL_TASK,

    @SerialName("interference")
    INTERFERENCE,

    @SerialName("sat")
    SAT,

    /** 无独立试次：完全由其他分项导出。 */
    @SerialName("derived")
    DERIVED;

    /** 该形态实际有交互循环（即会真正采集试次）。 */
    val isInteractive: Boolean get() = this != DERIVED
}
