/*
 * Shared Compose panels, labels, banners and plates that all take their styling from the design
 * system in LocalDs: palette colours, named text styles, the spacing scale and corner radii. Most
 * pieces are stateless and show only the strings the caller passes in. SlGradeRail instead builds
 * its columns from the grade bands and tone map in SpecRepository. SlHeroPlate loads a bundled
 * image and stacks the image, a gradient and its text in one Box. Nothing is shared between calls
 * beyond those reads, so the composables can be used in any order.
 */
package com.telvilio.selectlab.designsystem

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import com.telvilio.selectlab.resources.SpecRepository
import com.telvilio.selectlab.resources.rememberAssetImage

/** 极小号 caption 标签，全大写显示。 */
@Composable
fun SlKicker(text: String, modifier: Modifier = Modifier) {
    // String.uppercase() uses invariant-locale rules, so the kicker text looks the same whatever
    // the device language is.
    val ds = LocalDs.current
    Text(
        text.uppercase(),
        modifier = modifier,
        style = ds.text("caption"),
        color = ds.palette.brand,
    )
}

/** 章节标题。 */
@Composable
fun SlSectionTitle(text: String, modifier: Modifier = Modifier) {
    val ds = LocalDs.current
    // The top padding comes after the caller's modifier, so the s6 gap sits inside any background
    // or border the caller adds.
    Text(
        text,
        modifier = modifier.padding(top = ds.space.s6),
        style = ds.text("title3"),
        color = ds.palette.ink,
    )
}

/**
 * 元数据卡片：小字 label + 值（默认等宽，最多两行）。
 */
@Composable
fun SlMetaCard(
    label: String,
    value: String,
    modifier: Modifier = Modifier,
    monospace: Boolean = true,
) {
    val ds = LocalDs.current
    val c = ds.palette
    val shape = RoundedCornerShape(ds.radius.smallDp)
    // The order matters: clip runs before background so the fill keeps the rounded corners, and
    // padding runs last so the content sits inside the 1dp border.
    Column(
        modifier = modifier
            .clip(shape)
            .background(c.panel)
            .border(1.dp, c.line, shape)
            .padding(ds.space.s3),
        verticalArrangement = Arrangement.spacedBy(ds.space.s1),
    ) {
        Text(label, style = ds.text("footnote"), color = c.ink3)
        // Only the font family changes with monospace. copy keeps the rest of the title3 style,
        // and any value longer than two lines is cut off.
        Text(
            value,
            style = ds.text("title3").copy(
                fontFamily = if (monospace) FontFamily.Monospace else FontFamily.Default,
            ),
            color = c.ink,
            maxLines = 2,
        )
    }
}

/**
 * 诚信横幅：左侧色条 + 浅色底的文案块。
 * isError 决定用 err 还是 warn。
 */
@Composable
fun SlHonestBanner(
    text: String,
    modifier: Modifier = Modifier,
    isError: Boolean = false,
) {
    val ds = LocalDs.current
    val c = ds.palette
    // With Top alignment, the 3dp bar keeps its minimum height of s6 and does not stretch to match
    // multi-line text beside it.
    Row(modifier = modifier.fillMaxWidth(), verticalAlignment = Alignment.Top) {
        Box(
            modifier = Modifier
                .width(3.dp)
                .heightIn(min = ds.space.s6)
                .background(if (isError) c.err else c.warn),
        )
        Spacer(modifier = Modifier.width(ds.space.s2))
        // weight(1f) gives the text block all the width left after the bar and the s2 spacer.
        Box(
            modifier = Modifier
                .weight(1f)
                .clip(RoundedCornerShape(ds.radius.smallDp))
                .background(if (isError) c.errSoft else c.warnSoft)
                .padding(ds.space.s3),
        ) {
            Text(text, style = ds.text("footnote"), color = c.ink2)
        }
    }
}

/**
 * 笔记盒：左侧 brand 色条 + brandSoft 背景。
 */
@Composable
fun SlNoteBox(text: String, modifier: Modifier = Modifier) {
    val ds = LocalDs.current
    val c = ds.palette
    // The layout matches SlHonestBanner, but the colour is always brand and the text uses the
    // larger body style.
    Row(modifier = modifier.fillMaxWidth(), verticalAlignment = Alignment.Top) {
        Box(
            modifier = Modifier
                .width(3.dp)
                .heightIn(min = ds.space.s6)
                .background(c.brand),
        )
        Spacer(modifier = Modifier.width(ds.space.s2))
        Box(
            modifier = Modifier
                .weight(1f)
                .clip(RoundedCornerShape(ds.radius.smallDp))
                .background(c.brandSoft)
                .padding(ds.space.s3),
        ) {
            Text(text, style = ds.text("body"), color = c.ink2)
        }
    }
}

/**
 * 能力段目视轴：每档显示档名 + 标签，描边颜色取自档位色调。
 *
 * 数据来自 SpecRepository.system.gradeBands。
 */
@Composable
fun SlGradeRail(modifier: Modifier = Modifier) {
    val ds = LocalDs.current
    val c = ds.palette
    // Both values are read again on every recomposition, and the order of the bands sets their
    // order from left to right.
    val bands = SpecRepository.system.gradeBands
    val tones = SpecRepository.tokens.gradeTone
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(ds.space.s2),
        verticalAlignment = Alignment.Top,
    ) {
        bands.forEach { band ->
            val tone = tones[band.rank] ?: "ink3"
            val color = c.tone(tone)
            // Each band gets an equal share of the width. For example, four bands each take a
            // quarter of the width left after three s2 gaps. The border uses the tone colour at
            // 45% alpha.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .clip(RoundedCornerShape(ds.radius.smallDp))
                    .background(c.field)
                    .border(1.dp, color.copy(alpha = 0.45f), RoundedCornerShape(ds.radius.smallDp))
                    .padding(horizontal = 0.dp, vertical = ds.space.s2),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    band.rank,
                    style = ds.text("title3"),
                    color = color,
                )
                Text(
                    band.label,
                    style = ds.text("caption"),
                    color = c.ink2,
                )
            }
        }
    }
}

/** 档位"未定级"提示。 */
@Composable
fun SlGradeRankChip(notGiven: String, modifier: Modifier = Modifier) {
    val ds = LocalDs.current
    Text(
        notGiven,
        modifier = modifier,
        style = ds.text("caption"),
        color = ds.palette.ink2,
    )
}

/**
 * 候选交付号牌：brandLine 描边 + 等宽单行 ID。
 */
@Composable
fun SlCandidatePlate(id: String, caption: String, modifier: Modifier = Modifier) {
    val ds = LocalDs.current
    val c = ds.palette
    val shape = RoundedCornerShape(ds.radius.smallDp)
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(shape)
            .background(c.panel.copy(alpha = if (ds.dark) 0.72f else 0.9f))
            .border(1.dp, c.brandLine, shape)
            .padding(ds.space.s3),
        verticalArrangement = Arrangement.spacedBy(ds.space.s1),
    ) {
        Text(caption, style = ds.text("caption"), color = c.ink3)
        // The ID is held to one line, so a long ID is clipped instead of making the plate taller.
        Text(
            id,
            style = ds.text("title1").copy(fontFamily = FontFamily.Monospace),
            color = c.brand,
            maxLines = 1,
        )
    }
}

/**
 * 输入页 hero 号牌区：背景图 + 底部渐变，左下为 overlay 与数量标签，右上为角标。
 */
@Composable
fun SlHeroPlate(
    countLabel: String,
    overlay: String,
    modifier: Modifier = Modifier,
) {
    val ds = LocalDs.current
    val c = ds.palette
    // The code handles a null result here. Without the image, only the solid background and the
    // gradient are drawn.
    val heroImage = rememberAssetImage("cine-hero")
    val shape = RoundedCornerShape(ds.radius.mediumDp)
    // The plate is at least 430dp tall. The same dark colour fills the background and ends the
    // gradient, so the plate looks the same even when the image is missing.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .heightIn(min = 430.dp)
            .clip(shape)
            .background(Color(0xFF050B12))
            .border(1.dp, c.brandLine, shape),
    ) {
        // Box children are drawn in the order they are listed, so the image sits under the
        // gradient and both text blocks.
        if (heroImage != null) {
            Image(
                bitmap = heroImage,
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
            )
        }
        // 底部渐变遮罩，保证文字可读
        Box(
            modifier = Modifier.fillMaxSize().background(
                Brush.verticalGradient(
                    listOf(Color.Transparent, Color(0xFF050B12).copy(alpha = 0.9f)),
                ),
            ),
        )
        // 左下：overlay 与数量标签
        Column(
            modifier = Modifier
                .align(Alignment.BottomStart)
                .padding(ds.space.s4),
            verticalArrangement = Arrangement.spacedBy(ds.space.s1),
        ) {
            // The overlay line is drawn at 85% alpha so that the count label below it stands out.
            Text(
                overlay,
                style = ds.text("caption"),
                color = c.hudInkDark.copy(alpha = 0.85f),
            )
            Text(
                countLabel,
                style = ds.text("title3"),
                color = c.hudInkDark,
            )
        }
        // 小角标在右上
        Box(
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(ds.space.s3)
                .alpha(0.92f),
        ) {
            // The same overlay string appears again in the top-right corner, and the whole Box
            // around it is drawn at 92% alpha.
            Text(
                overlay,
                style = ds.text("caption"),
                color = c.hudInkDark,
            )
        }
    }
}
