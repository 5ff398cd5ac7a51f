/*
 * Renders the grading report for the session's scorecard, or an empty state whose action asks the
 * session to generate one. Once a scorecard exists, ScorecardBuilder derives a domain profile, a
 * verdict and footnotes from it and the registered subjects. These fill five titled sections whose
 * headings are taken by index from the report copy. Export buttons turn the same scorecard into
 * JSON or CSV and pass the file name and text to the caller's onExport, while the other buttons
 * send the user into other session flows. Each element is tagged with a spec key through
 * slSpecElement.
 */
package com.telvilio.selectlab.screens

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.telvilio.selectlab.contracts.PageState
import com.telvilio.selectlab.contracts.Scorecard
import com.telvilio.selectlab.designsystem.SlButton
import com.telvilio.selectlab.designsystem.SlHonestBanner
import com.telvilio.selectlab.designsystem.SlKicker
import com.telvilio.selectlab.designsystem.SlNoteBox
import com.telvilio.selectlab.designsystem.SlSectionTitle
import com.telvilio.selectlab.designsystem.SlStateCopy
import com.telvilio.selectlab.designsystem.SlStateView
import com.telvilio.selectlab.designsystem.LocalDs
import com.telvilio.selectlab.designsystem.slSpecElement
import com.telvilio.selectlab.features.capture.RawCapture
import com.telvilio.selectlab.grading.ScorecardBuilder
import com.telvilio.selectlab.navigation.SessionViewModel
import com.telvilio.selectlab.resources.PlatformText
import com.telvilio.selectlab.resources.ScreenText
import com.telvilio.selectlab.resources.SpecRepository
import com.telvilio.selectlab.resources.rememberAssetImage
import com.telvilio.selectlab.resources.renderTemplate
import com.telvilio.selectlab.subjects.SubjectRegistry
import kotlinx.serialization.json.Json

/**
 * 报告导出 JSON 时使用的紧凑格式（不做缩进美化）。
 */
private val EXPORT_JSON: Json = Json { prettyPrint = false }

/**
 * The screen reads session.scorecard on every composition. onExport only receives a file name and
 * the full text, so writing the file is left to the caller.
 */
@Composable
fun ReportScreen(
    session: SessionViewModel,
    onExport: (fileName: String, text: String) -> Unit,
    modifier: Modifier = Modifier,
) {
    val ds = LocalDs.current
    val report = SpecRepository.copy.report

    // The scorecard is copied into a local val so the null check can smart-cast it. The export
    // lambdas below also capture this same instance.
    val scorecard = session.scorecard
    if (scorecard == null) {
        ScreenColumn("report", modifier) {
            // scorecard 尚未生成：显示空态，操作按钮触发生成报告。
            SlStateView(
                state = PageState.ZERO,
                message = SlStateCopy.message(PageState.ZERO),
                actionLabel = SlStateCopy.actionLabel(PageState.ZERO),
                onAction = { session.generateReport() },
            )
        }
        // The early return means nothing below runs without a scorecard. Both branches still emit
        // a ScreenColumn keyed "report".
        return
    }

    val subjects = SubjectRegistry.all()
    // The profile, verdict and footnotes are recomputed on each recomposition because none of them
    // is wrapped in remember. They all use the same subjects list that the CSV export uses later.
    val domainProfile = ScorecardBuilder.domainProfile(scorecard, subjects)
    val verdict = ScorecardBuilder.verdict(scorecard, subjects)
    val footnotes = ScorecardBuilder.footnotes(subjects)
    val sections = report.sections

    ScreenColumn("report", modifier) {
        SlKicker(
            text = renderTemplate(report.kickerTemplate, "candidateId" to scorecard.candidate.id),
            modifier = Modifier.slSpecElement("report.kicker"),
        )
        Text(
            report.title,
            style = ds.text("title1"), color = ds.palette.ink,
            modifier = Modifier.slSpecElement("report.title"),
        )
        Text(
            report.lead,
            style = ds.text("body"), color = ds.palette.ink2,
            modifier = Modifier.slSpecElement("report.lead"),
        )

        // 存档提示文案 + 已存储的文件数
        val archivePath = ScreenText.content("report", "report.archive") + " · " +
                RawCapture.storedFileCount()
        SlNoteBox(
            text = archivePath,
            modifier = Modifier.slSpecElement("report.archive"),
        )

        // getOrElse keeps a short sections list from throwing. For example, copy with only three
        // section titles leaves the fourth and fifth headings blank while their content still
        // renders.
        SlSectionTitle(
            text = sections.getOrElse(0) { "" },
            modifier = Modifier.slSpecElement("report.sec1"),
        )
        ReportHeaderRow()
        Column(modifier = Modifier.slSpecElement("report.rows")) {
            // Rows are drawn in scorecard order, and each one also gets the whole scorecard for
            // context.
            for (row in scorecard.rows) ReportRow(row, scorecard)
        }

        SlSectionTitle(
            text = sections.getOrElse(1) { "" },
            modifier = Modifier.slSpecElement("report.sec2"),
        )
        Column(modifier = Modifier.slSpecElement("report.profile")) {
            for (d in domainProfile) ProfileRow(d)
        }

        SlSectionTitle(
            text = sections.getOrElse(2) { "" },
            modifier = Modifier.slSpecElement("report.sec3"),
        )
        SlNoteBox(
            text = verdict.summary,
            modifier = Modifier.slSpecElement("report.verdict"),
        )

        SlSectionTitle(
            text = sections.getOrElse(3) { "" },
            modifier = Modifier.slSpecElement("report.sec4"),
        )
        Column(modifier = Modifier.slSpecElement("report.footnotes")) {
            for (f in footnotes) FootnoteRow(f)
        }

        SlSectionTitle(
            text = sections.getOrElse(4) { "" },
            modifier = Modifier.slSpecElement("report.sec5"),
        )
        // The honesty texts come from the shared honesty copy, not from the report copy.
        SlHonestBanner(
            text = SpecRepository.copy.honesty.statement,
            modifier = Modifier.slSpecElement("report.honest"),
        )
        Text(
            SpecRepository.copy.honesty.gradeStatement,
            style = ds.text("caption"), color = ds.palette.ink3,
            modifier = Modifier.slSpecElement("report.gradeNote"),
        )

        // 导出按钮 exports[0..1] 一行，exports[2..4] 的入口另起一行
        Column(verticalArrangement = Arrangement.spacedBy(ds.space.s2)) {
            // The first two export buttons each take weight 1f, so they split the row evenly.
            ButtonRow {
                // The file name comes from the "json" extension and the candidate id. Encoding
                // happens at click time with the compact EXPORT_JSON format, using the scorecard
                // captured at composition.
                SlButton(
                    label = report.exports.getOrElse(0) { "" },
                    onClick = {
                        val name = PlatformText.exportFileName("json", scorecard.candidate.id)
                        val text = EXPORT_JSON.encodeToString(Scorecard.serializer(), scorecard)
                        onExport(name, text)
                    },
                    modifier = Modifier
                        .weight(1f)
                        .slSpecElement("report.exportJson"),
                )
                // Only the CSV text is produced by ScorecardBuilder, and it uses the same subjects
                // list as the on-screen sections.
                SlButton(
                    label = report.exports.getOrElse(1) { "" },
                    onClick = {
                        val name = PlatformText.exportFileName("csv", scorecard.candidate.id)
                        onExport(name, ScorecardBuilder.csv(scorecard, subjects))
                    },
                    modifier = Modifier
                        .weight(1f)
                        .slSpecElement("report.exportCsv"),
                )
            }
            // The three navigation buttons also take weight 1f each, so every one gets a third of
            // the width. Their labels are export entries 2 to 4, with blanks if the list is short.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                SlButton(
                    label = report.exports.getOrElse(2) { "" },
                    onClick = { session.openGuardian() },
                    modifier = Modifier
                        .weight(1f)
                        .slSpecElement("report.guardian"),
                )
                SlButton(
                    label = report.exports.getOrElse(3) { "" },
                    onClick = { session.openRetest() },
                    modifier = Modifier
                        .weight(1f)
                        .slSpecElement("report.retest"),
                )
                SlButton(
                    label = report.exports.getOrElse(4) { "" },
                    onClick = { session.openPrivacy() },
                    modifier = Modifier
                        .weight(1f)
                        .slSpecElement("report.privacy"),
                )
            }
        }

        // The mark is drawn last, below the buttons, and it emits nothing when its asset is
        // missing.
        ReportTongzhuoMark()
    }
}

/**
 * 报告末尾的品牌标识，右对齐显示。
 *   - 点击后用浏览器打开官网
 *   - 资产缺失 → 整块隐藏
 */
@Composable
private fun ReportTongzhuoMark() {
    // rememberAssetImage gives null when the asset is absent, and the elvis return then leaves the
    // composable without emitting any layout.
    val mark = rememberAssetImage("tzgame-logo") ?: return
    // The context is read during composition because the click lambda below runs outside
    // composition and cannot read a CompositionLocal.
    val ctx = LocalContext.current
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.Top,
    ) {
        Image(
            bitmap = mark,
            contentDescription = "示例工作室",
            modifier = Modifier
                .height(32.dp)
                .clickable {
                    // An ACTION_VIEW intent with a web Uri lets the system choose an app that can
                    // open the address.
                    val intent = Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://brand.example"),
                    )
                    // The activity is started from the context captured at composition.
                    ctx.startActivity(intent)
                },
            contentScale = ContentScale.Fit,
        )
    }
}
