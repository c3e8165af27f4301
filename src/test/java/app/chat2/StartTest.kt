/*
 * Starts the app from fresh preferences and checks that the chat screen shows its input hint. It
 * also checks that the clickable node showing 0 and the GeminiProVision option are drawn whole,
 * with nothing clipped.
 */
package app.chat2

import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.unit.toSize
import app.freshApp
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class) @GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartTest {
    private val app = createAndroidComposeRule<MainActivity>()
    @get:Rule val chain: RuleChain = RuleChain.outerRule(freshApp()).around(app)

    @Test fun startShowsTheChatScreen() {
        app.onNodeWithText("Ask Something ...").assertExists()
        assertShownWhole(app.onNode(hasClickAction() and hasText("0")))
        assertShownWhole(app.onNodeWithText("GeminiProVision"))
    }

    /**
     * boundsInRoot is clipped by the node's ancestors, so it equals the node's own size only when
     * no part is cut off.
     */
    private fun assertShownWhole(node: SemanticsNodeInteraction) =
        node.fetchSemanticsNode().let { assertEquals(it.size.toSize(), it.boundsInRoot.size) }
}
