/*
 * Acts as a one-argument callback whose behavior is picked by index: index 0 opens a chat by its
 * number, and any other index fills a lazy list with chat history rows. Both branches share the
 * constructor's Context and NavHostController, and AdCallbacks supplies the empty completion for
 * the ad shown after navigation.
 */
package app.ads

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavHostController
import kotlinx.coroutines.launch
import app.chat2.getAppOpenAdManager
import app.chat2.getChatViewModel
import app.chat.reloadChat
import app.chat2.ChatHistoryItem
import app.navigation.ChatNavOptions

class ChatListBuilder(
    private val context: Context,
    private val dataSource: NavHostController, private val index: Int
) : (Any?) -> Unit {
    override fun invoke(it: Any?) {
        when (index) {
            0 -> {
                // A non-Number argument throws ClassCastException, and a fractional value is
                // truncated, so 2.7 opens chat 2.
                val idx = (it as Number).toInt()
                val vm = getChatViewModel()
                // launch returns at once, so the navigation below starts before the reload
                // finishes.
                vm.viewModelScope.launch { vm.reloadChat(idx) }
                dataSource.navigate("chat", ChatNavOptions(dataSource, 2))
                getAppOpenAdManager().showAdIfAvailable(context, AdCallbacks.onChatOpened)
            }

            else -> {
                val listScope = it as LazyListScope
                // One lazy list item per chat history entry
                getChatViewModel().chatHistory.forEach { msg ->
                    listScope.item { ChatHistoryItem(msg, context, dataSource) }
                }
            }
        }
    }
}

/** Runs when the app-open ad shown on opening a chat is done; nothing follows it. */
object AdCallbacks {
    val onChatOpened: () -> Unit = {}
}
