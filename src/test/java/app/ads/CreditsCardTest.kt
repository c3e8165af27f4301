/*
 * Robolectric UI tests of the credits card, which opens from the header's credit button. The rule
 * chain seeds DataStore before MainActivity starts: credits of 2, 3, 4 and 5, a three-day streak,
 * UTC as the time zone, today as the last use date and a user name, so the total should be 14. One
 * test saves messages and checks the card's texts in order, then the name dialog's OK and Cancel.
 * The other waits for a rewarded ad and checks that watching it adds five ad credits.
 */
package app.ads

import android.graphics.Bitmap
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import app.chat2.MainActivity
import app.chat2.await
import app.chat2.getChatViewModel
import app.chat2.rewardedAd
import app.freshApp
import app.message.ChatMessage
import java.time.LocalDate
import java.time.ZoneOffset
import java.util.Collections
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CreditsCardTest {
    private val app = createAndroidComposeRule<MainActivity>()
    /**
     * freshApp is the outer rule, so the store is cleared and seeded before the activity rule
     * launches MainActivity and the view model reads it.
     */
    @get:Rule val chain: RuleChain = RuleChain.outerRule(freshApp {
        for ((k, v) in listOf("ad_credit" to 2, "daily_credit" to 3, "streak_credit" to 4, "bonus_credit" to 5, "day_streak" to 3)) it[intPreferencesKey(k)] = v
        it[stringPreferencesKey("time_zone")] = "UTC"; it[stringPreferencesKey("last_use_date")] = LocalDate.now(ZoneOffset.UTC).toString(); it[stringPreferencesKey("user_name")] = "Ana"
    }).around(app)
    private val vm get() = getChatViewModel()

    /**
     * Collects the text of every node under a dialog from the unmerged tree, flattened in tree
     * order. This lets indexOfSubList check the card's exact sequence even when parents merge
     * their children.
     */
    private fun dialogTexts() = app.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text) and hasAnyAncestor(isDialog()), true)
        .fetchSemanticsNodes().flatMap { n -> n.config[SemanticsProperties.Text].map { it.text } }

    private fun name(text: String, button: String) {
        // Taps the dialog's first clickable node and expects the name editor. The helper then
        // types into the field labelled Name and checks the editor is gone after the chosen
        // button.
        app.onAllNodes(hasClickAction() and hasAnyAncestor(isDialog()))[0].performClick()
        app.onNodeWithText("Enter Your Name").assertExists()
        app.onNode(hasSetTextAction() and hasText("Name")).performTextInput(text)
        app.onNodeWithText(button).performClick()
        app.onNodeWithText("Enter Your Name").assertDoesNotExist()
    }

    @Test fun creditsCardShowsCreditsCountsStreakAndTheNameDialogSetsTheName() {
        // The eight messages alternate between chats 1 and 2 (it % 2 + 1), and only message 0
        // carries a bitmap. The card should therefore count 8 messages, 1 image and 2 chats.
        runBlocking { repeat(8) { vm.repository.saveMessage(it % 2 + 1, ChatMessage(true, "m$it", if (it == 0) Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888) else null)) } }
        // 14 is 2 + 3 + 4 + 5 from the seeded credits; waiting lets the flows load before the
        // button is clicked.
        app.await { vm.totalCredits.value == 14 && vm.streakDays.intValue == 3 && vm.getUserName() == "Ana" }
        app.onNode(hasClickAction() and hasText("14")).performClick()
        // The expected texts in tree order are: the padded labels, each followed by CreditRow's
        // space-prefixed value; the three usage counts with their labels; the seven streak dots;
        // and the rows showing 10 and 5 credits around WATCH and AD.
        val card = listOf("CREDITS", "Ana", "Account Credit :", " 14", "      Ad Credit :", " 2", "  Daily Credit :", " 3", "Streak Credit :", " 4",
            "Bonus Credit :", " 5", "8", "Messages", "1", "Images", "2", "Chats") + (1..7).map { "$it" } + listOf("10", "credits", "WATCH", "AD", "5", "credits")
        app.await { Collections.indexOfSubList(dialogTexts(), card) >= 0 }
        name("Ada", "OK")
        app.onNodeWithText("Ada").assertExists()
        // Cancel must keep Ada, both in the view model and among the dialog's texts.
        name("Bob", "Cancel")
        assertEquals("Ada", vm.getUserName())
        assertTrue(dialogTexts().contains("Ada") && !dialogTexts().contains("Bob"))
    }

    @Test fun watchAdRowAddsTheRewardToAdCredit() {
        app.await { vm.totalCredits.value == 14 }
        app.onNode(hasClickAction() and hasText("14")).performClick()
        app.onNodeWithText("WATCH").assertExists()
        // Advancing the test clock by 600 ms gives the rewarded ad time to load before WATCH is
        // tapped.
        app.mainClock.advanceTimeBy(600)
        app.await { rewardedAd.rewardedAd != null }
        app.onNodeWithText("WATCH").performClick()
        // The reward moves ad credit from 2 to 7 and the watched count to 1. The account row then
        // shows 3 + 4 + 5 + 7 = 19.
        app.await { vm.adCredits.value == 7 && vm.adsWatched.value == 1 }
        app.onNodeWithText(" 19").assertExists()
    }
}
