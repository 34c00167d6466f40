/*
 * Robolectric tests of the launched MainActivity. One checks that the menu shows both entry
 * buttons; the other checks that only warnings and errors logged through Timber reach the Android
 * log.
 */
package online.callevex.rts

import android.util.Log
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import online.callevex.rts.ui.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import timber.log.Timber

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @After
    fun tearDown() {
        // Koin and Timber keep global state in the JVM between tests. Clearing both lets the next
        // test's Application set them up afresh.
        stopKoin()
        Timber.uprootAll()
    }

    @Test
    fun startsOnTheMenuWithItsTwoButtons() {
        rule.onNodeWithText("Create Lobby").assertIsDisplayed()
        rule.onNodeWithText("Connect Lobby").assertIsDisplayed()
    }

    @Test
    fun theAppsTreeLogsWarningsAndAbove() {
        // Clears earlier output so that only this test's four messages are counted. Of those, only
        // the warn and error calls are expected to appear.
        ShadowLog.clear()
        Timber.tag("T").d("debug")
        Timber.tag("T").i("info")
        Timber.tag("T").w("warn")
        Timber.tag("T").e("error")
        val logs = ShadowLog.getLogsForTag("T")
        // Both the message texts and their priorities are checked, in the order they were logged.
        assertEquals(listOf("warn", "error"), logs.map { it.msg })
        assertEquals(listOf(Log.WARN, Log.ERROR), logs.map { it.type })
    }
}
