/*
 * Shows the consent step: kicker, title and the consent clauses from SpecRepository's consent
 * copy, with accept and decline buttons that hand the answer to session.grantConsent. After a
 * refusal the session's page state is PERMISSION, and the screen shows the denied state instead,
 * with a button that reads the consent again through session.begin.
 */
package com.telvilio.selectlab.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.telvilio.selectlab.contracts.PageState
import com.telvilio.selectlab.designsystem.LocalDs
import com.telvilio.selectlab.designsystem.SlButton
import com.telvilio.selectlab.designsystem.SlKicker
import com.telvilio.selectlab.designsystem.SlNoteBox
import com.telvilio.selectlab.designsystem.SlStateCopy
import com.telvilio.selectlab.designsystem.SlStateView
import com.telvilio.selectlab.designsystem.slSpecElement
import com.telvilio.selectlab.navigation.SessionViewModel
import com.telvilio.selectlab.resources.SpecRepository

@Composable
fun ConsentScreen(session: SessionViewModel, modifier: Modifier = Modifier) {
    val ds = LocalDs.current
    val c = SpecRepository.copy.consent
    ScreenColumn("consent", modifier) {
        SlKicker(c.kicker, Modifier.slSpecElement("consent.kicker"))
        Text(c.title, color = ds.palette.ink, style = ds.text("title2"), modifier = Modifier.slSpecElement("consent.title"))
        // A refusal replaces the clauses and answers with the denied state; begin() shows the
        // consent again in its normal state.
        if (session.pageState == PageState.PERMISSION) {
            SlStateView(
                state = PageState.PERMISSION,
                message = SlStateCopy.message(PageState.PERMISSION),
                actionLabel = SlStateCopy.actionLabel(PageState.PERMISSION),
                onAction = { session.begin() },
                modifier = Modifier.slSpecElement("consent.denied"),
            )
            SlButton(c.reread, onClick = { session.begin() }, modifier = Modifier.slSpecElement("consent.reread"))
            return@ScreenColumn
        }
        Column(Modifier.slSpecElement("consent.clauses"), verticalArrangement = Arrangement.spacedBy(ds.space.s2)) {
            for (clause in c.clauses) SlNoteBox(clause)
        }
        ButtonRow {
            SlButton(c.accept, onClick = { session.grantConsent(true) }, modifier = Modifier.weight(1f).slSpecElement("consent.accept"), primary = true)
            SlButton(c.decline, onClick = { session.grantConsent(false) }, modifier = Modifier.weight(1f).slSpecElement("consent.decline"))
        }
    }
}
