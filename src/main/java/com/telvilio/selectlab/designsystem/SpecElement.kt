/*
 * Tags composables with a spec element id under a custom semantics key, so tests can find nodes by
 * that key; the modifier form also copies the id into a test tag.
 */
package com.telvilio.selectlab.designsystem

import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.SemanticsPropertyKey
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.semantics

/**
 * A custom semantics key carrying the spec element id, independent of `testTag`.
 */
val SlElementIdKey: SemanticsPropertyKey<String> =
    SemanticsPropertyKey("SpecElementId")

/**
 * Stamp [id] onto a host: sets the [SlElementIdKey] semantics value and mirrors the same id
 * to a `testTag`.
 */
fun Modifier.slSpecElement(id: String): Modifier = this
    .semantics { this[SlElementIdKey] = id }
    .testTag(id)

/** Local convenience for screen roots that already hold a [SemanticsPropertyReceiver]. */
fun SemanticsPropertyReceiver.slElementId(id: String) {
    // This sets only the custom key; unlike the modifier form, it adds no test tag.
    this[SlElementIdKey] = id
}
