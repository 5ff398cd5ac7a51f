/*
 * Shared layout helpers for every screen: a full-width screen column tagged "screen.<phase>", a
 * full-width button row, and a lookup of an element's minimum width. Spacing and padding come from
 * whatever `LocalDs` provides at composition time, so both composables follow the active design
 * system.
 */
package com.telvilio.selectlab.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.telvilio.selectlab.designsystem.LocalDs
import com.telvilio.selectlab.designsystem.MinHit
import com.telvilio.selectlab.designsystem.slSpecElement
import com.telvilio.selectlab.resources.ScreenText

/**
 * 屏幕骨架：撑满宽度的 Column，带 "screen.<phase>" 的 spec 标记、s6 内边距与 s3 纵向间距。所有屏共用。
 */
@Composable
internal fun ScreenColumn(
    phase: String,
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit,
) {
    val ds = LocalDs.current
    // The width fill is added after the caller's modifier, so the caller's modifiers come first in
    // the chain. The spec tag is applied before the padding, so the tagged bounds include the s6
    // inset.
    Column(
        modifier = modifier.fillMaxWidth()
            .slSpecElement("screen.$phase")
            .padding(ds.space.s6),
        verticalArrangement = Arrangement.spacedBy(ds.space.s3),
        horizontalAlignment = Alignment.Start,
    ) { content() }
}

/** 按钮行：撑满行宽，子项按 s2 间距水平排列、顶部对齐。 */
@Composable
internal fun ButtonRow(content: @Composable RowScope.() -> Unit) {
    val ds = LocalDs.current
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(ds.space.s2),
        verticalAlignment = Alignment.Top,
    ) { content() }
}

/** 读取某元素的最小宽度 → Dp；元素不存在或宽度不大于 0 时回退 MinHit */
internal fun minWidthOf(phase: String, id: String): Dp {
    // A missing element or a missing minWidth both give null here.
    val mw = ScreenText.element(phase, id)?.minWidth
    // For example, 120 gives 120.dp, while 0, a negative value or null gives MinHit.
    return if (mw != null && mw > 0) mw.dp else MinHit
}
