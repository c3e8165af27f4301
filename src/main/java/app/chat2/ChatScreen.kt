/*
 * Holds the app-wide singletons and draws the chat screen. The singletons are the view-model
 * reference that MainActivity sets, analytics, and one manager per ad kind. Clipboard and toast
 * helpers sit beside them. The list items come from pendingMessages plus the in-flight current
 * message and reply text. selectedModel decides whether an image can be attached, and promptText
 * backs the input. Edits go back through setPromptText, picked images into attachedImage, and
 * sending runs through a StateActions object.
 */
package app.chat2

import ads.RewardedAdManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Send
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import app.ads.ContentWrapper
import app.ads.PlanScreenSections
import app.chat.ChatViewModel
import app.message.ModelType
import app.ui.StateActions
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * lateinit, so reading it through getChatViewModel before MainActivity.onCreate assigns it throws
 * UninitializedPropertyAccessException.
 */
internal lateinit var vmHolder: ChatViewModel

/** The one view model; MainActivity creates it through a ViewModel factory. */
fun getChatViewModel(): ChatViewModel = vmHolder

lateinit var analytics: FirebaseAnalytics
/**
 * Top-level instances, so every screen shares the same ad state for the life of the process.
 */
val rewardedAd = RewardedAdManager()
val interstitialAd = InterstitialAdManager()
/**
 * Private, and reachable only through getAppOpenAdManager.
 */
private val appOpenAds = AppOpenAdManager()

fun getAppOpenAdManager() = appOpenAds

/**
 * The clip is plain text with the label "text". It replaces whatever was on the clipboard.
 */
fun copyToClipboard(context: Context, text: String) =
    (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText("text", text))

fun showToast(context: Context, text: String) = Toast.makeText(context, text, Toast.LENGTH_SHORT).show()

/** The chat: top bar, the open chat's messages, the prompt and reply in progress, and the input row. */
@Suppress("UNCHECKED_CAST")
@Composable
fun ChatScreen(nav: NavHostController) {
    val vm = getChatViewModel()
    val context = LocalContext.current
    val list = rememberLazyListState()
    // If the stream cannot be opened or the data does not decode, attachedImage becomes null.
    val onImage = { uri: Any? -> vm.attachedImage.value = context.contentResolver.openInputStream(uri as Uri)?.use { BitmapFactory.decodeStream(it) } }
    // A cancelled pick gives null, and then nothing happens.
    val picker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { if (it != null) StateActions(18, onImage, it).invoke() }
    // Reruns whenever a message is added or the reply grows, and scrolls to the last item. For
    // example, 5 items scroll to index 4. The maxOf keeps an empty list at index 0 instead of -1.
    LaunchedEffect(vm.pendingMessages.size, vm.getReplyText().length) { list.scrollToItem(maxOf(list.layoutInfo.totalItemsCount - 1, 0)) }
    Column(Modifier.fillMaxSize()) {
        Box(Modifier.fillMaxWidth()) {
            // This wrapper is given navigation to the credits dialog. The one in the end row is
            // given navigation to history.
            ContentWrapper(0, 1) { nav.navigate("credits") }()
            Row(Modifier.align(Alignment.TopEnd)) {
                IconButton({ nav.navigate("settings") }) { Icon(Icons.Filled.Settings, "Settings") }
                ContentWrapper(0, 2) { nav.navigate("history") }()
            }
        }
        LazyColumn(Modifier.weight(1f), list) {
            // User messages render as prompt cards, all others as reply bubbles.
            items(vm.pendingMessages) { if (it.fromUser) UsageCard(it.text, it.image) else ChatBubble(it.text) }
            // While a message is in flight, its prompt is shown, then a thinking placeholder until
            // the first reply text arrives. After that the growing reply is shown. With nothing in
            // flight, leftover reply text is shown as a finished reply.
            if (vm.getCurrentMessage() != null) {
                item { PlanScreenSections.usageItem(this) }
                item { if (vm.getReplyText().isEmpty()) PlanScreenSections.thinkingItem(this) else PlanScreenSections.responseBubbleItem(this) }
            } else if (vm.getReplyText().isNotEmpty()) item { PlanScreenSections.responseItem(this) }
            // The spacer is always the last item, so the scroll target above lands on it.
            item { PlanScreenSections.spacerItem(this) }
        }
        Row(Modifier.padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
            // The attach button exists only for GeminiProVision. It turns primary once an image is
            // attached.
            if (vm.selectedModel.value == ModelType.GeminiProVision) IconButton({ picker.launch("image/*") }) {
                Icon(Icons.Filled.Add, "Attach", tint = if (vm.attachedImage.value != null) MaterialTheme.colorScheme.primary else LocalContentColor.current)
            }
            BasicTextField(vm.promptText.value, vm::setPromptText, Modifier.weight(1f).padding(5.dp),
                textStyle = TextStyle(color = MaterialTheme.colorScheme.onBackground, fontSize = 17.sp),
                decorationBox = { PlanScreenSections.inputDecoration(it) })
            // LocalSoftwareKeyboardController.current can be null, and it is passed on as it is.
            IconButton(StateActions(17, context, LocalSoftwareKeyboardController.current) as () -> Unit) { Icon(Icons.Filled.Send, "Send") }
        }
    }
}
