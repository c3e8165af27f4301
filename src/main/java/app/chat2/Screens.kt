/*
 * Declares the navigation graph and the history, settings and name screens. The chat route is the
 * start. History, credits, settings and name are reached by navigate calls, and the last three are
 * dialogs. Deletion on the history screen runs in viewModelScope. It deletes through the
 * repository, clears the open chat's messages when that chat is affected, then reloads the history
 * so the list redraws. NameDialog writes the entered name into the view model's userName and then
 * closes.
 */
package app.chat2

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavHostController
import androidx.navigation.compose.DialogNavigator
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.dialog
import androidx.navigation.compose.rememberNavController
import androidx.navigation.get
import app.ads.ChatListBuilder
import app.ads.ContentWrapper
import app.ads.ForwardValueAction
import app.ads.PlanScreenSections
import app.ads.ScreenContentLambda
import app.ads.StartupCoroutine
import app.ads.creditsCardContent
import app.chat.loadHistory
import app.chat.deleteChat
import app.chat.deleteAllChats
import app.data.MessageEntity
import app.ui.StateActions
import kotlinx.coroutines.launch

/** Routes: the chat (start), the history, and the credits, settings and name dialogs. */
@Suppress("UNCHECKED_CAST")
@Composable
internal fun AppNavHost() {
    val nav = rememberNavController()
    val activity = LocalContext.current // the dialogs keep the Activity as context: ads and billing are shown from it
    NavHost(nav, "chat") {
        composable("chat") { ChatScreen(nav) }
        composable("history") { ChatHistoryScreen(nav) }
        // The credits card is given navigation to the name dialog.
        dialog("credits") { CompositionLocalProvider(LocalContext provides activity) { Card(content = creditsCardContent { nav.navigate("name") }) } }
        dialog("settings") { CompositionLocalProvider(LocalContext provides activity) { SettingsCards() } }
        // The close action is built from the dialog navigator and this dialog's back-stack entry.
        dialog("name") { NameDialog(StateActions(15, nav.navigatorProvider[DialogNavigator::class], it) as () -> Unit) }
    }
}

@Composable
fun ChatHistoryScreen(nav: NavHostController) {
    val vm = getChatViewModel()
    // The Unit key runs the coroutine once each time the screen enters composition.
    LaunchedEffect(Unit, block = StartupCoroutine())
    Column(Modifier.fillMaxSize()) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Box(Modifier.weight(1f)) { ContentWrapper(0, 0) { nav.popBackStack() }() }
            // Order matters. deleteAllChats leaves local lists alone, so pendingMessages is
            // cleared here, and the reload comes last so the emptied history shows.
            TextButton({ vm.viewModelScope.launch { vm.deleteAllChats(); vm.pendingMessages.clear(); vm.loadHistory() } }) { Text("Delete All") }
        }
        LazyColumn(content = ChatListBuilder(LocalContext.current, nav, 1))
    }
}

/** A history row: the chat's newest prompt; tap opens the chat, the bin deletes it. */
@Composable
fun ChatHistoryItem(msg: MessageEntity, context: Context, nav: NavHostController) {
    val vm = getChatViewModel()
    // A tap forwards msg to the list builder's open-chat path.
    Card(ForwardValueAction(ChatListBuilder(context, nav, 0), msg, 0), Modifier.fillMaxWidth().padding(8.dp, 4.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // A null text shows as empty. Longer text is cut to two lines with an ellipsis.
            Text(msg.text ?: "", Modifier.weight(1f).padding(12.dp), maxLines = 2, overflow = TextOverflow.Ellipsis)
            // The reload waits for the delete. deleteChat clears pending messages only when this
            // is the open chat.
            IconButton({ vm.viewModelScope.launch { vm.deleteChat(msg.chatId) {}; vm.loadHistory() } }) { Icon(Icons.Filled.Delete, "Delete") }
        }
    }
}

@Composable
private fun SettingsCards() = Column(Modifier.verticalScroll(rememberScrollState())) {
    Card { Row(Modifier.fillMaxWidth().padding(8.dp), Arrangement.SpaceBetween, Alignment.CenterVertically) { PlanScreenSections.accountHeader(this) } }
    // The three cards appear in this order, each 8 dp below the previous one.
    for (card in listOf(PlanScreenSections.themesCard, PlanScreenSections.plansCard, PlanScreenSections.settingsCard))
        Card(Modifier.padding(top = 8.dp)) { card(this) }
}

@Suppress("UNCHECKED_CAST")
@Composable
private fun NameDialog(close: () -> Unit) = Card {
    // Remembered for the dialog's lifetime and reset to empty each time it opens.
    val name = remember { mutableStateOf("") }
    Column(Modifier.padding(16.dp)) {
        ScreenContentLambda.enterNameLabel()
        OutlinedTextField(name.value, { name.value = it }, label = { ScreenContentLambda.nameLabel() })
        Row(Modifier.align(Alignment.End)) {
            TextButton(close) { PlanScreenSections.cancelLabel(this) }
            // The forwarded value must be a String, or the cast throws. The name is set before the
            // dialog closes.
            val ok = { n: Any? -> getChatViewModel().userName.value = n as String; close() }
            TextButton(StateActions(19, ok, name) as () -> Unit) { PlanScreenSections.okLabel(this) }
        }
    }
}
