/*
 * Shows how many raw capture files are stored and runs a two-step erase. The first button only
 * sets SessionViewModel.confirmErase, and eraseAll can only be reached from the confirmation row
 * that this flag reveals. Copy comes from SpecRepository's privacy section, and back returns to
 * the report.
 */
package com.telvilio.selectlab.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.telvilio.selectlab.designsystem.SlButton
import com.telvilio.selectlab.designsystem.SlHonestBanner
import com.telvilio.selectlab.designsystem.SlKicker
import com.telvilio.selectlab.designsystem.SlMetaCard
import com.telvilio.selectlab.designsystem.SlNoteBox
import com.telvilio.selectlab.designsystem.LocalDs
import com.telvilio.selectlab.designsystem.slSpecElement
import com.telvilio.selectlab.features.capture.RawCapture
import com.telvilio.selectlab.navigation.SessionViewModel
import com.telvilio.selectlab.resources.SpecRepository

/** 隐私与数据页：已存原始抽样文件数 + 删除前的二次确认横幅。 */
@Composable
fun PrivacyScreen(session: SessionViewModel, modifier: Modifier = Modifier) {
    val ds = LocalDs.current
    val p = SpecRepository.copy.privacy
    // The confirmErase flag alone decides which button row renders; because it lives in the
    // session, the pending confirmation is held there rather than in this composable.
    val confirming = session.confirmErase
    ScreenColumn("privacy", modifier) {
        SlKicker(p.kicker, Modifier.slSpecElement("priv.kicker"))
        Text(p.title, color = ds.palette.ink, style = ds.text("title2"), modifier = Modifier.slSpecElement("priv.title"))
        // The file count is asked of RawCapture each time this composable runs and is not cached
        // here.
        SlMetaCard(p.count, RawCapture.storedFileCount().toString(), Modifier.slSpecElement("priv.count"))
        SlNoteBox(p.note, Modifier.slSpecElement("priv.note"))
        // While confirming, the banner and confirm/cancel row replace the erase/back row, so back
        // is unavailable until the user either confirms or cancels.
        if (confirming) {
            SlHonestBanner(p.confirmBanner, Modifier.slSpecElement("priv.confirmBanner"), isError = true)
            ButtonRow {
                SlButton(p.confirm, onClick = { session.eraseAll() }, modifier = Modifier.weight(1f).slSpecElement("priv.confirm"), primary = true)
                // Cancel only clears the flag, which returns the erase/back row without touching
                // any stored files.
                SlButton(p.cancel, onClick = { session.setConfirmErase(false) }, modifier = Modifier.weight(1f).slSpecElement("priv.cancel"))
            }
        } else {
            ButtonRow {
                SlButton(p.erase, onClick = { session.setConfirmErase(true) }, modifier = Modifier.weight(1f).slSpecElement("priv.erase"))
                SlButton(p.back, onClick = { session.backToReport() }, modifier = Modifier.weight(1f).slSpecElement("priv.back"))
            }
        }
    }
}
