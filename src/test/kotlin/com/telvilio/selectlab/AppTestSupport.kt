package com.telvilio.selectlab

import android.os.Looper
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.rules.ActivityScenarioRule
import com.telvilio.selectlab.features.feedback.SoundCuePlayer
import com.telvilio.selectlab.navigation.SessionViewModel
import com.telvilio.selectlab.resources.SpecRepository
import java.io.File
import java.time.Duration
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

typealias AppRule = AndroidComposeTestRule<ActivityScenarioRule<MainActivity>, MainActivity>

val AppRule.session: SessionViewModel get() = ViewModelProvider(activity)[SessionViewModel::class.java]

/** Scrolls the tagged element into the card's view and clicks it. */
fun AppRule.tap(tag: String) {
    onNodeWithTag(tag).performScrollTo().performClick()
    waitForIdle()
}

/** The tagged element, or one inside it, shows [text]. */
fun AppRule.assertShows(tag: String, text: String) {
    val found = onAllNodes((hasTestTag(tag) or hasAnyAncestor(hasTestTag(tag))) and hasText(text, substring = true))
    assertTrue("$tag shows '$text'", found.fetchSemanticsNodes().isNotEmpty())
}

/** check-in → consent → calibration → first brief. */
fun AppRule.toFirstBrief() {
    tap("checkIn.primary"); tap("consent.accept"); tap("calib.primary")
}

fun storageRoot(): File = SpecRepository.storageRoot(ApplicationProvider.getApplicationContext())

/** Waits for RawCapture's IO writer (Dispatchers.IO) to reach [done]. */
fun waitFor(what: String, done: () -> Boolean) {
    val end = System.currentTimeMillis() + 5000
    while (!done()) {
        if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
        Thread.sleep(20)
    }
}

/** Advances Robolectric's SystemClock (the looper clock). */
fun advanceSystemClock(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

/**
 * The host's part for sound: every asset data source gets media info, and each MediaPlayer the
 * app creates is kept so a test can read its source, state and volume.
 */
object Players {
    val all = mutableListOf<ShadowMediaPlayer>()

    fun install() {
        SoundCuePlayer.release()   // the player is process-wide: each test starts with a new pool and no loop
        all.clear()
        DataSource.setFileDescriptorTransform { _, offset -> "asset@$offset" }
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        ShadowMediaPlayer.setCreateListener { _, shadow -> all += shadow }
    }

    /** The last player created for sounds/<name>.wav. */
    fun of(name: String): ShadowMediaPlayer? {
        val offset = SpecRepository.appContext.assets.openFd("sounds/$name.wav").use { it.startOffset }
        return all.lastOrNull { it.dataSource == DataSource.toDataSource("asset@$offset") }
    }
}
