/*
 * Tests the history list and chat reopening on a quickChat start. Messages are saved straight
 * through the repository, then the menu opens History. The list and the open chat are checked
 * after reopening, sending, deleting one chat, deleting all, and restarting the activity. The
 * helper send relies on pendingMessages growing by two, one prompt and one reply. await, which
 * also backs until in ChatScreenTester, polls every 10 ms and lets compose go idle between checks.
 * It throws IllegalStateException with "timed out" once 5e9 ns, that is 5 s, have passed.
 */
package app.chat2

import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasParent
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.test.core.app.ActivityScenario
import app.freshApp
import app.message.ChatMessage
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A fresh app with [credits] daily credits, whole replies and no welcome typing. */
fun quickChat(credits: Int = 5) = freshApp {
    // Five daily credits cover several sends.
    it[intPreferencesKey("daily_credit")] = credits
    // Replies arrive whole and no welcome is typed, so a send finishes without waiting on typing.
    it[booleanPreferencesKey("stream_message")] = false; it[booleanPreferencesKey("start_message")] = false
}

/** Closes the running MainActivity (its view model goes with it) and starts a new one. */
fun restartMain(old: ActivityScenario<*>): ActivityScenario<MainActivity> { old.close(); return ActivityScenario.launch(MainActivity::class.java) }

/** Types [text] into the input and taps Send, then waits for the reply to be saved. */
fun AndroidComposeTestRule<*, *>.send(text: String) {
    // Counted before typing, so the wait targets exactly this prompt and its reply.
    val n = getChatViewModel().pendingMessages.size
    onNode(hasSetTextAction()).performTextInput(text)
    onNodeWithContentDescription("Send").performClick()
    await { getChatViewModel().pendingMessages.size == n + 2 }
}

/** Waits up to 5 s for [cond], letting the main looper run (compose's waitUntil does not run it here). */
fun AndroidComposeTestRule<*, *>.await(cond: () -> Boolean) { val end = System.nanoTime() + 5e9; while (!cond()) { check(System.nanoTime() < end) { "timed out" }; Thread.sleep(10); waitForIdle() } }

@RunWith(RobolectricTestRunner::class)
class HistoryTest {
    private val app = createAndroidComposeRule<MainActivity>()
    @get:Rule val chain: RuleChain = RuleChain.outerRule(quickChat()).around(app)
    private val vm get() = getChatViewModel()

    private fun seed() = runBlocking {
        // Empty text saves a non-user message, "a reply". Chat 1 ends up with old one, newer one
        // and a reply, while chat 2 holds chat two, which was saved third.
        for ((chat, text) in listOf(1 to "old one", 1 to "newer one", 2 to "chat two", 1 to "")) vm.repository.saveMessage(chat, ChatMessage(text.isNotEmpty(), text.ifEmpty { "a reply" }, null))
    }
    private fun openHistory() { app.onNodeWithContentDescription("Menu").performClick(); app.onNodeWithText("History").performClick() }
    private fun top(text: String) = app.onNodeWithText(text).fetchSemanticsNode().boundsInRoot.top

    @Test fun historyReopensAChatSendsIntoItAndDeletes() {
        seed(); openHistory()
        // One entry per chat.
        app.await { vm.chatHistory.size == 2 }
        // Each chat is shown by its latest user message, so chat 1 appears as newer one rather
        // than by its later reply.
        app.onNodeWithText("old one").assertDoesNotExist()
        // chat two was saved after newer one and is drawn above it.
        assertTrue(top("chat two") < top("newer one"))
        app.onNodeWithText("newer one").performClick()
        // Opening the entry loads all three messages of chat 1.
        app.await { vm.pendingMessages.size == 3 }
        app.onNodeWithText("old one").assertExists(); app.onNodeWithText("a reply").assertExists()
        app.send("third")
        openHistory()
        // Sending into chat 1 moves it to the top with its new prompt.
        app.await { vm.chatHistory.map { it.text } == listOf("third", "chat two") }
        // Targets the Delete control inside the chat two row.
        app.onNode(hasContentDescription("Delete") and hasParent(hasText("chat two"))).performClick()
        app.await { vm.chatHistory.size == 1 }
        app.onNodeWithText("chat two").assertDoesNotExist()
        app.onNodeWithText("Delete All").performClick()
        // Delete All also empties the open chat.
        app.await { vm.chatHistory.isEmpty() && vm.pendingMessages.isEmpty() }
        app.onNodeWithText("third").assertDoesNotExist()
    }

    @Test fun deletingTheOpenChatEmptiesItAndANewStartOpensChatMaxPlusOne() {
        seed(); openHistory()
        app.await { vm.chatHistory.size == 2 }
        app.onNodeWithText("chat two").performClick()
        // Opens chat 2, which holds one message.
        app.await { vm.pendingMessages.size == 1 }
        openHistory()
        app.onNode(hasContentDescription("Delete") and hasParent(hasText("chat two"))).performClick()
        // Deleting the open chat clears what is shown.
        app.await { vm.pendingMessages.isEmpty() }
        // Kept so the restarted view model can be told apart.
        val old = vm
        restartMain(app.activityRule.scenario).use {
            // Only chat 1 is left, so the new start opens 1 + 1 = 2, reusing the deleted chat's
            // id.
            app.await { vm !== old && vm.openChatId.intValue == 2 }
            app.send("fresh")
            openHistory()
            app.await { vm.chatHistory.map { it.chatId to it.text } == listOf(2 to "fresh", 1 to "newer one") }
            // Sends also go to chat 2.
            assertEquals(2, vm.sendChatId.intValue)
        }
    }
}
