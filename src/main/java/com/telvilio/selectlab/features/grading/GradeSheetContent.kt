/*
 * Renders a scrollable grade conversion sheet built from GradeCutReader rows and bands and from
 * SpecRepository copy text. All sheet rows and bands are read on each composition. Each row's
 * conditions are then paired with the bands by position. The layout is a header (kicker, title,
 * banner), then the table, then a closing note. Spacing, colors and text styles all come from the
 * design system exposed by LocalDs.
 */
package com.telvilio.selectlab.features.grading

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.telvilio.selectlab.designsystem.SlHonestBanner
import com.telvilio.selectlab.designsystem.SlKicker
import com.telvilio.selectlab.designsystem.LocalDs
import com.telvilio.selectlab.designsystem.slSpecElement
import com.telvilio.selectlab.resources.SpecRepository

/**
 * 成绩换算表：每个科目一行，行头为编号、名称与单位，下方按档位平分成若干栏，
 * 每栏显示档位名称与该科目在此档位的条件；末尾附数据说明。
 */
@Composable
fun GradeSheetContent(modifier: Modifier = Modifier) {
    // This reads the composition local, so every spacing, palette and text style below follows
    // whatever design system an ancestor provides.
    val ds = LocalDs.current
    val palette = ds.palette
    // Conditions in each row are matched to this bands list by index, so condition i is shown
    // under band i; both lists must share the same order.
    val rows = GradeCutReader.gradeSheetRowsAll()
    val tiers = GradeCutReader.bands()
    // Because verticalScroll comes before padding, the s3 padding belongs to the scrolled content
    // and moves with it instead of framing a fixed viewport.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState())
            .padding(ds.space.s3),
        verticalArrangement = Arrangement.spacedBy(ds.space.s2),
    ) {
        SlKicker(SpecRepository.copy.brief.sourceLabel)
        // The title is the first report section; an empty sections list yields an empty title
        // instead of an exception.
        Text(SpecRepository.copy.report.sections.getOrElse(0) { "" }, color = palette.ink, style = ds.text("title1"))
        SlHonestBanner(SpecRepository.copy.honesty.gradeStatement)
        Column(
            modifier = Modifier.slSpecElement("gradeSheet.table"),
            verticalArrangement = Arrangement.spacedBy(ds.space.s2),
        ) {
            rows.forEach { row ->
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .slSpecElement("gradeSheet.row.${row.subjectId}")
                        .padding(ds.space.s2),
                    verticalArrangement = Arrangement.spacedBy(ds.space.s1),
                ) {
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(ds.space.s2),
                        verticalAlignment = Alignment.Top,
                    ) {
                        Text(row.subjectId, color = ds.palette.brand, style = ds.text("footnote"))
                        Text(row.name, color = ds.palette.ink, style = ds.text("callout"))
                        Text(row.unit, color = ds.palette.ink3, style = ds.text("caption"))
                    }
                    // One equally weighted column per band; missing conditions show a dash.
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top,
                    ) {
                        // Columns follow the bands, not the conditions: with 4 bands and 3
                        // conditions the fourth column shows a dash, and with 5 conditions the
                        // fifth is never displayed.
                        for (i in tiers.indices) {
                            Column(
                                modifier = Modifier.weight(1f),
                                verticalArrangement = Arrangement.Top,
                            ) {
                                Text(tiers[i].label, color = ds.palette.ink2, style = ds.text("caption"))
                                Text(
                                    row.conditions.getOrElse(i) { "—" },
                                    color = ds.palette.ink,
                                    style = ds.text("footnote"),
                                )
                            }
                        }
                    }
                }
            }
        }
        // The extra s4 top padding adds to the column's s2 spacing, setting the note further apart
        // from the last table row.
        Text(GradeCutReader.note, color = ds.palette.ink3, style = ds.text("caption"), modifier = Modifier.padding(top = ds.space.s4))
    }
}
