package app.chat2

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import app.stubserver.StubServer
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    @Test fun startShowsTheChatScreen() {
        rule.onNodeWithText("Ask Something ...").assertExists()
    }

    companion object {
        @JvmStatic @BeforeClass fun server() { StubServer.shared() }
    }
}
