/*
 * Robolectric tests of the settings screen: its three switches, its eight theme swatches, the
 * subscription plans and the effect of a granted purchase. Persistence is checked two ways, by
 * reading DataStore directly and by restarting MainActivity through restartMain. After a restart
 * the test waits for a new view model instance. The @After hook closes any scenario a restart
 * created, and barColour reads the status bar from whichever activity is current.
 */
package app.ads

import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasParent
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.test.core.app.ActivityScenario
import app.chat2.MainActivity
import app.chat2.await
import app.chat2.getChatViewModel
import app.chat2.quickChat
import app.chat2.restartMain
import app.chat2.send
import app.session.SessionManager
import app.theme.ThemedSchemes
import com.android.billingclient.api.BillingClient
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SettingsCardsTest {
    private val app = createAndroidComposeRule<MainActivity>()
    @get:Rule val chain: RuleChain = RuleChain.outerRule(quickChat(1)).around(app)
    private val vm get() = getChatViewModel()
    /**
     * Blocks for the store's current snapshot. Writes land asynchronously, so callers poll it with
     * await rather than reading it once.
     */
    private fun stored() = runBlocking { vm.userPreferences.dataStore.data.first() }
    private fun openSettings() = app.onNodeWithContentDescription("Settings").performClick()
    /**
     * Restricts the match to a badge whose sibling is "My Account", so FREE or PLUS text
     * elsewhere, such as the chat header's, is not matched.
     */
    private fun badge(text: String) = app.onNode(hasText(text) and hasAnySibling(hasText("My Account")))
    private var main: ActivityScenario<MainActivity>? = null
    /**
     * Records the old view model and waits for a different one. main keeps the newest scenario so
     * later restarts and barColour use it.
     */
    private fun restart() { val old = vm; main = restartMain(main ?: app.activityRule.scenario); app.await { vm !== old } }
    @After fun closeRestarted() { main?.close() }
    /**
     * statusBarColor is read inside onActivity, which runs on the activity's thread.
     */
    private fun barColour(): Int { var c = 0; (main ?: app.activityRule.scenario).onActivity { c = it.window.statusBarColor }; return c }

    @Test fun switchesChangeStateAndPersistAcrossARestart() {
        // The rule's start state has streaming and the welcome message off.
        app.await { !vm.isStreamEnabled.value && !vm.isWelcomeEnabled.value }
        openSettings()
        val switches = app.onAllNodes(isToggleable())
        assertEquals(3, switches.fetchSemanticsNodes().size)
        // Each switch flips once, in the order 0, 2, 1. The first turns image saving off and the
        // other two turn streaming and the welcome message on.
        switches[0].performScrollTo().performClick(); switches[2].performScrollTo().performClick(); switches[1].performScrollTo().performClick()
        assertFalse(vm.isSaveImagesEnabled.value); assertTrue(vm.isStreamEnabled.value && vm.isWelcomeEnabled.value)
        // The three keys must reach DataStore as false, true, true before the restart, or the
        // restarted activity could read old values.
        app.await { listOf("save_image", "stream_message", "start_message").map { stored()[booleanPreferencesKey(it)] } == listOf(false, true, true) }
        restart()
        app.await { !vm.isSaveImagesEnabled.value && vm.isStreamEnabled.value && vm.isWelcomeEnabled.value }
        openSettings()
        // After the restart the switches are rebuilt from stored values, not from the old view
        // model.
        app.onAllNodes(isToggleable()).run { get(0).assertIsOff(); get(1).assertIsOn(); get(2).assertIsOn() }
    }

    @Test fun eightSwatchesApplyAPickAtOnceAndItPersists() {
        openSettings()
        // The swatches are the clickable nodes beside the "Light" text.
        val swatches = app.onAllNodes(hasClickAction() and hasAnySibling(hasText("Light")))
        assertEquals(8, swatches.fetchSemanticsNodes().size)
        val picked = ThemedSchemes.darkAlternate
        // Swatch 5 must apply darkAlternate at once, with no confirm step, and be stored as theme
        // 6.
        swatches[5].performScrollTo().performClick()
        assertEquals(picked, vm.getTheme())
        app.waitForIdle()
        // Once idle, the status bar colour must equal the picked scheme's background as an ARGB
        // int, both before and after the restart.
        assertEquals(picked.scheme.background.toArgb(), barColour())
        app.await { stored()[intPreferencesKey("theme")] == 6 }
        restart()
        app.await { vm.getTheme() == picked }
        app.waitForIdle()
        assertEquals(picked.scheme.background.toArgb(), barColour())
    }

    @Test fun plansShowOffersAndAnUnpaidPurchaseLeavesTheAccountFree() {
        app.await { vm.getSubscriptionDetails() != null }
        openSettings()
        // Each offer's price and period must be found in the same node.
        for ((price, period) in listOf("$4.99" to "Per Month", "$24.99" to "Per 6 Months", "$39.99" to "Per Year"))
            app.onNode(hasText(price) and hasText(period)).assertExists()
        app.onNodeWithText(app.activity.getString(2131427431)).assertExists()
        app.onNodeWithText("Per Year").performScrollTo().performClick()
        // "Per Year" is the third offer, so the selected index is 2.
        assertEquals(2, vm.selectedPlanIndex.intValue)
        app.onNode(isSelectable() and hasParent(hasText("Per Year"))).assertIsSelected()
        // With no granted test purchase, buying leaves the badge at FREE and subscribed false.
        app.onNodeWithText("PURCHASE").performScrollTo().performClick()
        badge("FREE").assertExists(); badge("PLUS").assertDoesNotExist()
        assertFalse(vm.getSubscribed())
    }

    @Test fun aGrantedPurchaseShowsPlusAndSendingSpendsNoCredit() {
        // The purchase is granted before the restart, so the new SessionManager's purchases query
        // finds it and sets the account to PLUS.
        BillingClient.grantPurchaseForTest(SessionManager.PRODUCT_ID)
        restart()
        // dailyCredits is 1 before the send, and a PLUS account's send must leave it at 1.
        app.await { vm.getSubscribed() && vm.dailyCredits.value == 1 }
        app.send("free for plus")
        assertEquals(1, vm.dailyCredits.value)
        // The credit button shows the infinity sign instead of a number for a subscriber.
        app.onNode(hasClickAction() and hasText("\u221e")).assertExists()
        openSettings()
        badge("PLUS").assertExists()
    }
}
