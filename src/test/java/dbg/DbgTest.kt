package dbg

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import app.chat2.MainActivity
import app.chat2.getChatViewModel
import app.freshApp
import java.time.LocalDate
import java.time.ZoneOffset
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DbgTest {
    private val app = createAndroidComposeRule<MainActivity>()
    @get:Rule val chain: RuleChain = RuleChain.outerRule(freshApp {
        for ((k, v) in listOf("ad_credit" to 2, "daily_credit" to 3, "streak_credit" to 4, "bonus_credit" to 5, "day_streak" to 3)) it[intPreferencesKey(k)] = v
        it[stringPreferencesKey("time_zone")] = "UTC"; it[stringPreferencesKey("last_use_date")] = LocalDate.now(ZoneOffset.UTC).toString()
    }).around(app)

    @Test fun a() {
        val vm = getChatViewModel()
        try { app.waitUntil(5000) { vm.totalCredits.value == 14 && vm.streakDays.intValue == 3 && vm.getUserName() == "UTC" } } catch (e: Throwable) { println("DBG wait failed") }
        println("DBG waited")
        app.onNodeWithText("Ask Something ...").assertExists()
        println("DBG first ok")
        for (i in 0 until 5) { println("DBG $i ${vm.getUserName()} ${vm.streakDays.intValue} sel=${vm.getSelectedImage()} '${vm.getInputText()}'"); Thread.sleep(200); org.robolectric.shadows.ShadowLooper.idleMainLooper() }
        app.onNodeWithText("Ask Something ...").assertExists()
        println("DBG idle ok")
    }
}
