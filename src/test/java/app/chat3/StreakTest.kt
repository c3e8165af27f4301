/*
 * Checks the daily streak sync at start. Each test's seed stores UTC, a last use date some days
 * before the day StubServer gives as today, a streak and a streak credit. After the start, the
 * stored values and the view model's streak are compared. Tests starting with fail make the server
 * fail, and those starting with down point the time API elsewhere; in both cases the stored state
 * stays as seeded.
 */
package app.chat3

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.test.core.app.ApplicationProvider
import app.chat2.MainActivity
import app.chat2.getChatViewModel
import app.freshApp
import app.settings.dataStore
import app.stubserver.StubServer
import java.time.LocalDate
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.rules.TestRule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** Seeds per test: days since the stored last use, stored streak; "fail"/"down" tests break the time API. */
@RunWith(RobolectricTestRunner::class)
class StreakTest {
    private val today = LocalDate.of(2024, 3, 10)
    /**
     * Each value pairs days since last use with the stored streak.
     */
    private val seeds = mapOf("nextDay" to (1L to 3), "seventh" to (1L to 6), "gap" to (3L to 4), "same" to (0L to 4), "fail" to (1L to 3), "down" to (1L to 3))
    private val app = createAndroidComposeRule<MainActivity>()
    private fun wait(ok: () -> Boolean) = app.waitUntil(5000) { ShadowLooper.idleMainLooper(); ok() }
    @get:Rule val chain: RuleChain = RuleChain.outerRule(TestRule { b, d -> freshApp {
        // Takes the first entry whose key starts the method name; a method matching none throws
        // NoSuchElementException.
        val (days, streak) = seeds.entries.first { (k) -> d.methodName.startsWith(k) }.value
        StubServer.today = today; StubServer.fail = d.methodName.startsWith("fail")
        // The time API base is read from a system property, so down tests set it before the app
        // starts.
        if (d.methodName.startsWith("down")) System.setProperty("app.timeApiBase", "http://127.0.0.1:1")
        it[stringPreferencesKey("time_zone")] = "UTC"; it[stringPreferencesKey("last_use_date")] = today.minusDays(days).toString()
        it[intPreferencesKey("day_streak")] = streak; it[intPreferencesKey("streak_credit")] = if (d.methodName.startsWith("seventh")) 0 else 2 // the reward adds to the view model's credit, which may still be loading
    }.apply(b, d) }).around(app)

    /** After the start's sync: stored streak, streak credit, last use date, and the streak the view model shows. */
    private fun after(): List<Any?> {
        wait { getChatViewModel().getUserName() == "CASUAL" } // the stored name's default, loaded last
        val p = runBlocking { ApplicationProvider.getApplicationContext<android.content.Context>().dataStore.data.first() }
        // The stored values come first and the view model's streak last, matching the asserts
        // below.
        return listOf(p[intPreferencesKey("day_streak")], p[intPreferencesKey("streak_credit")], p[stringPreferencesKey("last_use_date")], getChatViewModel().streakDays.intValue)
    }

    /**
     * One day later the streak goes from 3 to 4, and the credit stays 2.
     */
    @Test fun nextDayAddsOneToTheStreak() = assertEquals(listOf(4, 2, "2024-03-10", 4), after())
    /**
     * Streak 6 plus one reaches the seventh day, so the streak credit goes from 0 to 10 and the
     * streak restarts at 0.
     */
    @Test fun seventhDayAddsTheRewardToStreakCreditAndStartsOver() = assertEquals(listOf(0, 10, "2024-03-10", 0), after())
    /**
     * A three-day gap resets the streak to 0 without touching the credit.
     */
    @Test fun gapResetsTheStreak() = assertEquals(listOf(0, 2, "2024-03-10", 0), after())
    @Test fun sameDayChangesNothing() = assertEquals(listOf(4, 2, "2024-03-10", 4), after())
    /**
     * The stored streak and date stay as seeded, and the view model shows 0 rather than the stored
     * 3.
     */
    @Test fun failingTimeApiChangesNothing() = assertEquals(listOf(3, 2, "2024-03-09", 0), after())
    @Test fun downTimeApiChangesNothing() = assertEquals(listOf(3, 2, "2024-03-09", 0), after())
}
