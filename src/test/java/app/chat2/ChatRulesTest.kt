/*
 * Checks the chat rules on the same ChatScreenTester setup. The welcome can be switched off,
 * credits are spent one tier at a time, a subscriber spends none, and blank input is dropped.
 * Messages go into whichever chat is open, and tokenize loses no character.
 */
package app.chat2

import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.compose.ui.test.onNodeWithText
import androidx.lifecycle.viewModelScope
import app.chat.reloadChat
import app.chat3.ChatRepository
import app.message.ChatMessage
import com.android.billingclient.api.BillingClient
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Seeds run before launch. One turns the welcome off; the other grants the premium purchase so the
 * app starts subscribed.
 */
@RunWith(RobolectricTestRunner::class)
class ChatRulesTest : ChatScreenTester(mapOf("welcomeIsNotTypedWhenSwitchedOff" to { it[booleanPreferencesKey("start_message")] = false },
    "subscriberSpendsNothing" to { BillingClient.grantPurchaseForTest("premium") })) {
    @Test fun welcomeIsNotTypedWhenSwitchedOff() {
        ready()
        // No welcome was typed, so the reply text stays empty.
        assertEquals("", vm.getReplyText())
        app.onNodeWithText("Gemini here,").assertDoesNotExist()
    }

    @Test fun creditsAreSpentDailyThenBonusThenStreakThenAd() {
        ready()
        // Each ask should drop the total by one (4, 3, 2, 1, 0), taking one tier at a time.
        val seen = (1..4).map { ask("p$it"); until { vm.totalCredits.value == 4 - it }; credits() }
        assertEquals(listOf(listOf(0, 1, 1, 1), listOf(0, 0, 1, 1), listOf(0, 0, 0, 1), listOf(0, 0, 0, 0)), seen)
    }

    @Test fun subscriberSpendsNothing() {
        ready()
        // The subscription loads asynchronously, and asking before it is seen could spend a
        // credit.
        until { vm.getSubscribed() }
        ask("free")
        assertEquals(listOf("1 1 free 0", "1 0 free 0"), rows())
        // All four credits are untouched, although both messages were saved.
        assertEquals(listOf(1, 1, 1, 1), credits())
    }

    @Test fun blankInputIsIgnored() {
        ready()
        // Whitespace-only input counts as blank.
        ask("   ")
        assertEquals(null, vm.getCurrentMessage())
        assertEquals(0, vm.pendingMessages.size)
        assertEquals(emptyList<String>(), rows())
        assertEquals(listOf(1, 1, 1, 1), credits())
        vm.setReplyText("")
        runBlocking { vm.sendMessage(true) } // blank reply, no current message: nothing is spent or saved
        assertEquals(emptyList<String>(), rows())
        assertEquals(listOf(1, 1, 1, 1), credits())
    }

    @Test fun bothMessagesAreSavedUnderTheOpenChat() {
        ready()
        // Runs on the view model's scope, so it executes on the main thread that until pumps;
        // reloadChat(7) then makes 7 the open chat.
        vm.viewModelScope.launch { vm.repository.saveMessage(7, ChatMessage(true, "old", null)); vm.reloadChat(7) }
        until { vm.pendingMessages.size == 1 }
        ask("new")
        // The new pair lands in chat 7, after the message that was already there.
        assertEquals(listOf("7 1 old 0", "7 1 new 0", "7 0 new 0"), rows())
        assertEquals(listOf("old", "new", "new"), vm.pendingMessages.map { it.text })
    }

    @Test fun tokenizeKeepsEveryCharacter() {
        val s = " a  bc\n\td "
        val tokens = ChatRepository.tokenize(s)
        // Each whitespace character becomes its own token and each run of other characters is one
        // token, so the two spaces give two tokens.
        assertEquals(listOf(" ", "a", " ", " ", "bc", "\n", "\t", "d", " "), tokens)
        assertEquals(s, tokens.joinToString(""))
    }
}
