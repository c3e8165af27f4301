/*
 * Drives the chat screen end to end under Robolectric. ChatScreenTester seeds preferences before
 * MainActivity starts. It then exposes the live view model, the saved message rows, the clipboard,
 * and helpers that type, send and wait. ChatJobsTest uses these to check the start theme and
 * welcome, credit spending, the Vision image rule, the fallback reply, and copying or sharing from
 * code cards and reply bubbles. Waits go through until, which pumps the main looper. holdDelays
 * freezes off-main delay() calls so that short-lived states, such as the thinking bubble, can be
 * asserted before they pass.
 */
package app.chat2

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.text.font.FontStyle
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.intPreferencesKey
import app.freshApp
import app.theme.ThemedSchemes
import com.google.ai.client.generativeai.GenerativeModel
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit.MILLISECONDS
import kotlinx.coroutines.*
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.rules.TestRule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** Chat screen tests: a fresh app with one credit in each tier, plus the seed named after the test method. */
abstract class ChatScreenTester(seeds: Map<String, suspend (MutablePreferences) -> Unit> = emptyMap()) {
    /**
     * The freshApp rule below wraps this rule, so preferences are seeded before the activity
     * launches.
     */
    protected val app = createAndroidComposeRule<MainActivity>()
    /**
     * Every test starts with 1 in each of the four credit keys, so totalCredits starts at 4. After
     * that, the seed whose key equals the running method's name runs on the same preferences, and
     * no seed runs when none matches.
     */
    @get:Rule val chain: RuleChain = RuleChain.outerRule(TestRule { b, d ->
        freshApp { p -> listOf("daily_credit", "bonus_credit", "streak_credit", "ad_credit").forEach { p[intPreferencesKey(it)] = 1 }
            seeds[d.methodName]?.invoke(p) }.apply(b, d) }).around(app)
    /**
     * This is a getter, so each read fetches the view model again instead of keeping the first
     * one.
     */
    val vm get() = getChatViewModel()
    /**
     * The order is daily, bonus, streak, ad, which is the order the spending tests compare
     * against.
     */
    fun credits() = listOf(vm.dailyCredits, vm.bonusCredits, vm.streakCredits, vm.adCredits).map { it.value }
    /** Rows of the messages table: chatId, from user, text, has image. */
    fun rows(): List<String> = vm.repository.messageDao.db.openHelper.readableDatabase
        .query("SELECT chatId, sourceUser, text, image IS NOT NULL FROM messages ORDER BY id").use { c ->
            List(c.count) { c.moveToNext(); "${c.getInt(0)} ${c.getInt(1)} ${c.getString(2)} ${c.getInt(3)}" } }
    /**
     * Throws if nothing was ever copied, since primaryClip is forced non-null.
     */
    fun clip(): String = (vm.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text.toString()

    /**
     * Fails after 5 s; see await.
     */
    fun until(cond: () -> Boolean) = app.await(cond)
    /** Runs [block] while every delay() off the main thread waits (kotlinx's DefaultExecutor runs them). */
    fun holdDelays(block: () -> Unit) { val gate = CountDownLatch(1); val parked = CountDownLatch(1)
        // The Unconfined coroutine first delays on the test thread and, after each delay, resumes
        // on the thread that ran it. The loop therefore repeats until it runs on DefaultExecutor,
        // then counts down parked and blocks that thread on gate.
        GlobalScope.launch(Dispatchers.Unconfined) { do delay(10) while (!Thread.currentThread().name.endsWith("DefaultExecutor")); parked.countDown(); gate.await() }
        // block starts only once the executor thread is held, and gate opens in finally so a
        // failing block does not leave that thread blocked.
        parked.await(); try { block() } finally { gate.countDown() } }
    /** Waits for the chat id and the credits, and lets the welcome finish typing. */
    fun ready() {
        // Both values load asynchronously, so a credit test started earlier would see 0 credits.
        until { vm.openChatId.intValue > 0 && vm.totalCredits.value > 0 }
        // Advances the main looper by 1000 ms of simulated time so the welcome text finishes
        // typing.
        ShadowLooper.idleMainLooper(1000, MILLISECONDS)
    }
    fun type(text: String) = app.onNode(hasSetTextAction()).performTextInput(text)
    /**
     * Returns only after generation ends, so callers can read rows and credits straight away.
     */
    fun tapSend() { app.onNodeWithContentDescription("Send").performClick(); until { !vm.isGenerating.value } }
    fun ask(text: String) { type(text); tapSend() }
}

@RunWith(RobolectricTestRunner::class)
class ChatJobsTest : ChatScreenTester(mapOf("startShowsSavedThemeAndTypesWelcome" to { it[intPreferencesKey("theme")] = 5 })) {
    // The class seed stores theme 5 for this test only; the other tests start from the default
    // theme.
    @Test fun startShowsSavedThemeAndTypesWelcome() {
        // The saved theme is read after launch, so the test waits before checking colors.
        until { vm.getTheme() == ThemedSchemes.darkDefault }
        ShadowLooper.idleMainLooper(1000, MILLISECONDS)
        app.onNodeWithText("Gemini here,").assertExists()
        app.onNodeWithText("How can I assist you, Today?").assertExists()
        // Both system bars take the theme's background color.
        assertEquals(ThemedSchemes.darkDefault.scheme.background.toArgb(), app.activity.window.statusBarColor)
        assertEquals(ThemedSchemes.darkDefault.scheme.background.toArgb(), app.activity.window.navigationBarColor)
    }

    @Test fun textChatSpendsACreditAndSavesTheReply() {
        ready()
        type("hello there")
        // While delays are held the reply cannot advance, so the Thinking placeholder is visible.
        // The input also shows its hint again, which means it was cleared on send.
        holdDelays {
            app.onNodeWithContentDescription("Send").performClick()
            app.onNodeWithText("Thinking ...").assertExists()
            app.onNodeWithText("Ask Something ...").assertExists()
        }
        until { !vm.isGenerating.value }
        // The reply repeats the prompt here, so both the prompt bubble and the reply match.
        app.onAllNodesWithText("hello there").assertCountEquals(2)
        app.onNodeWithText("Thinking ...").assertDoesNotExist()
        until { vm.totalCredits.value == 3 }
        // One of four credits was spent, and it came from the daily tier first.
        assertEquals(listOf(0, 1, 1, 1), credits())
        vm.isStreamEnabled.value = false
        // With streaming off, the whole reply must arrive while delays are held; otherwise
        // tapSend's wait would time out.
        holdDelays { ask("again") }
        app.onAllNodesWithText("again").assertCountEquals(2)
        // Each row reads chatId, sourceUser (1 for the prompt, 0 for the reply), text and an image
        // flag. Chat 1 holds both pairs in send order, none with an image.
        assertEquals(listOf("1 1 hello there 0", "1 0 hello there 0", "1 1 again 0", "1 0 again 0"), rows())
        // Both exchanges stay in memory: two prompts and two replies.
        assertEquals(4, vm.pendingMessages.size)
    }

    @Test fun visionNeedsAnImageAndSavesItOnlyWithSaveImages() {
        ready()
        // Selects the Vision model, which refuses text sent without an image.
        app.onNodeWithText("GeminiProVision").performClick()
        type("what is it")
        app.onNodeWithContentDescription("Send").performClick()
        assertEquals("Image needed for Vision", ShadowToast.getTextOfLatestToast())
        // Nothing was queued for the refused send.
        assertEquals(null, vm.getCurrentMessage())
        vm.attachedImage.value = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888)
        tapSend()
        // The reply names the attached image's width by height.
        app.onNodeWithText("what is it [image 4x3]").assertExists()
        vm.isSaveImagesEnabled.value = false
        vm.attachedImage.value = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888)
        ask("and this")
        // The first prompt's image was stored, so its last field is 1. With saving switched off
        // the second image was not stored, and replies never store one.
        assertEquals(listOf("1 1 what is it 1", "1 0 what is it [image 4x3] 0", "1 1 and this 0", "1 0 and this [image 2x2] 0"), rows())
    }

    @Test fun failedModelCallGivesTheFallback() {
        ready()
        // Makes the following model calls fail, on both the streaming and the whole-reply path.
        GenerativeModel.fail = true
        ask("hi")
        app.onNodeWithText("I was not able to generate response for this. \uD83D\uDE14").assertExists()
        vm.isStreamEnabled.value = false
        ask("ho")
        // The whole-reply fallback differs from the streaming one by a second space before the
        // trailing symbol.
        app.onNodeWithText("I was not able to generate response for this.  \uD83D\uDE14").assertExists()
    }

    @Test fun codeCardCopiesItsCode() {
        ready()
        // A fenced block tagged kotlin, holding a line comment and a block comment.
        ask("See:\n```kotlin\nval x = 1 // one\n/* two */ x\n```")
        // The tag becomes the card's label.
        app.onNodeWithText("kotlin").assertExists()
        val text = app.onNodeWithText("val x = 1 // one\n/* two */ x").fetchSemanticsNode().config[SemanticsProperties.Text][0]
        // Exactly the two comments are styled italic with alpha below 0.6, in text order; the code
        // around them gets no such span.
        assertEquals(listOf("// one", "/* two */"), text.spanStyles.filter { it.item.fontStyle == FontStyle.Italic && it.item.color.alpha < 0.6f }.map { text.text.substring(it.start, it.end) })
        // The copy control is the clickable sibling of the label that defines no Role, which sets
        // it apart from role-bearing buttons.
        app.onNode(hasClickAction() and hasAnySibling(hasText("kotlin")) and !SemanticsMatcher.keyIsDefined(SemanticsProperties.Role)).performClick()
        // Only the code is copied, without the fence or the tag.
        assertEquals("val x = 1 // one\n/* two */ x", clip())
    }

    @Test fun replyBubbleCopiesAndShares() {
        ready()
        ask("share me")
        // The copy control is the clickable node beside the Share button.
        app.onNode(hasClickAction() and hasAnySibling(hasContentDescription("Share"))).performClick()
        assertEquals("share me", clip())
        app.onNodeWithContentDescription("Share").performClick()
        // Share starts a chooser whose wrapped intent sends the reply as plain text.
        val chooser = shadowOf(app.activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val sent = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(listOf(Intent.ACTION_SEND, "text/plain", "share me"), listOf(sent.action, sent.type, sent.getStringExtra(Intent.EXTRA_TEXT)))
    }
}
