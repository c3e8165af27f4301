/*
 * Robolectric tests of sending messages once credits run out. No credits are seeded, so the first
 * send is logged with a balance of 0 and an ad loads. A second send shows the ad and credits the
 * reward, and every message is still sent. Tests whose names start with "past" begin with six ads
 * watched. They check that an ad loads only after the count drops to five, and that at six the
 * send reports the daily limit but still goes through.
 */
package app.ads

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import app.chat2.MainActivity
import app.chat2.getChatViewModel
import app.chat2.rewardedAd
import app.freshApp
import kotlinx.coroutines.runBlocking
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.rules.TestRule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit.MILLISECONDS

@RunWith(RobolectricTestRunner::class)
class RewardedAdsTest {
    private val app = createAndroidComposeRule<MainActivity>()
    /**
     * freshApp is built inside a TestRule because only apply's Description carries the method name
     * that selects the ad_watched seed.
     */
    @get:Rule val chain: RuleChain = RuleChain.outerRule(TestRule { b, d -> freshApp {
        it[booleanPreferencesKey("start_message")] = false; rewardedAd.rewardedAd = null
        if (d.methodName.startsWith("past")) it[intPreferencesKey("ad_watched")] = 6 }.apply(b, d) }).around(app)
    private val vm get() = getChatViewModel()

    private fun send(text: String) {
        // Waits until ads are ready and a chat is open before typing, then waits until generation
        // ends so the next check sees the finished send.
        wait { vm.isAdsReady.value && vm.openChatId.intValue > 0 }
        app.onNode(hasSetTextAction()).performTextInput(text)
        app.onNodeWithContentDescription("Send").performClick()
        wait { !vm.isGenerating.value }
    }
    /**
     * Each poll idles the main looper for 50 ms so posted callbacks can run. waitUntil fails after
     * 5 seconds.
     */
    private fun wait(ok: () -> Boolean) = app.waitUntil(5000) { ShadowLooper.idleMainLooper(50, MILLISECONDS); ok() }
    /**
     * The texts of the user's messages in pendingMessages, in order.
     */
    private fun sent() = vm.pendingMessages.filter { it.fromUser }.map { it.text }
    /**
     * Writes the watched count straight to preferences, then waits until the view model's flow
     * reflects it.
     */
    private fun watched(n: Int) { runBlocking { vm.userPreferences.setAdsWatched(n) }; wait { vm.adsWatched.value == n } }

    @Test fun outOfCreditsAnAdLoadsThenSendingAgainShowsItAndAddsTheReward() {
        send("hello")
        assertTrue(ShadowToast.showedToast("Loading Ad ..."))
        assertNotNull(rewardedAd.rewardedAd)
        assertEquals(listOf("hello"), sent())
        // Checks that the first send was logged to analytics with a credit balance of 0.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").any { "name=credit_used" in it.msg && "credit_balance=0" in it.msg })
        send("again")
        // The reward's write and the send's credit check race: the send spends one of the 5 credits or none.
        wait { vm.adsWatched.value == 1 && vm.adCredits.value in 4..5 }
        assertEquals(listOf("hello", "again"), sent())
    }

    @Test fun pastTheDailyLimitNoAdLoadsOrShowsAndTheInterstitialSends() {
        send("one")
        assertNull(rewardedAd.rewardedAd)
        assertEquals(listOf("one"), sent())
        // Lowering the count from 6 to 5 is what lets the next send load an ad; raising it back to
        // 6 makes the third send hit the limit.
        watched(5)
        send("two")
        assertNotNull(rewardedAd.rewardedAd)
        watched(6)
        send("three")
        assertTrue(ShadowToast.showedToast("Daily Limit Reached"))
        // Ad credit stays 0 and the count stays 6, so hitting the limit granted no reward.
        assertEquals(listOf(0, 6), listOf(vm.adCredits.value, vm.adsWatched.value))
        assertEquals(listOf("one", "two", "three"), sent())
    }
}
