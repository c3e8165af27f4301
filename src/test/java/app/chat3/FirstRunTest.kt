/*
 * Checks the first start. The app saves the time zone and install source in DataStore and posts
 * one install report to StubServer. A second launch sends no report and keeps the saved source.
 * StubServer.fail is set for tests whose names start with failing, showing that the screen still
 * comes up when the report fails.
 */
package app.chat3

import android.content.Context
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.chat2.MainActivity
import app.chat2.getChatViewModel
import app.freshApp
import app.settings.dataStore
import app.stubserver.StubServer
import java.time.LocalDate
import java.time.ZoneId
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.rules.TestRule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class FirstRunTest {
    private val app = createAndroidComposeRule<MainActivity>()
    /**
     * The condition idles the main looper on each poll, so main-thread work moves on while
     * waiting.
     */
    private fun wait(ok: () -> Boolean) = app.waitUntil(5000) { ShadowLooper.idleMainLooper(); ok() }
    @get:Rule val chain: RuleChain = RuleChain.outerRule(TestRule { b, d -> freshApp { StubServer.fail = d.methodName.startsWith("failing") }.apply(b, d) }).around(app)
    private val zone = ZoneId.systemDefault().id
    /**
     * The install source the run is expected to see and report.
     */
    private val referrer = "utm_source=google-play&utm_medium=organic"
    private val store = ApplicationProvider.getApplicationContext<Context>().dataStore
    /**
     * Returns null until the key is written.
     */
    private fun stored(k: String) = runBlocking { store.data.first()[stringPreferencesKey(k)] }

    private fun firstRun() {
        // Both the report and the saved source must exist before checking.
        wait { StubServer.lastInstallBody != null && stored("user_source") != null }
        val body = JSONObject(StubServer.lastInstallBody!!)
        // The body holds exactly these three keys.
        assertEquals(mapOf("code" to referrer, "timezone" to zone, "app" to "YOUR_APP_ID"), body.keys().asSequence().associateWith { body[it] })
        assertEquals(listOf(zone, referrer), listOf(stored("time_zone"), stored("user_source")))
    }

    @Test fun firstStartSavesZoneAndSourceAndReportsTheInstallOnce() {
        firstRun()
        wait { getChatViewModel().getUserName() == "CASUAL" }
        // last_use_date is today in the saved zone, as an ISO date.
        assertEquals(LocalDate.now(ZoneId.of(zone)).toString(), stored("last_use_date"))
        StubServer.lastInstallBody = null
        // Changing the source lets the second launch show that it does not overwrite it.
        runBlocking { store.edit { it[stringPreferencesKey("user_source")] = "kept" } }
        ActivityScenario.launch(MainActivity::class.java).use {
            wait { getChatViewModel().getUserName() == "CASUAL" }
            // Gives a late report time to reach the server before asserting that none came.
            Thread.sleep(300)
            assertNull(StubServer.lastInstallBody)
            assertEquals(listOf(zone, "kept"), listOf(stored("time_zone"), stored("user_source")))
        }
    }

    @Test fun failingTrackingEndpointChangesNothingElse() {
        // The failure affects nothing else: the same saves happen and the chat screen shows.
        firstRun()
        app.onNodeWithText("Ask Something ...").assertExists()
    }
}
