/*
 * Holds the chat screen's state as Compose observable values and exposes repository counts and
 * stored credit balances as flows. On creation it runs the status update and then chat start in
 * one coroutine, and loads settings in a second one. Sending spends one credit from the first tier
 * that still has any for non-subscribers, then clears the draft. It also adds the prompt and reply
 * to the visible list when the sending chat is the open one, and saves both to the repository.
 * Welcome text is passed as a token list to a typing helper that checks the welcome switch again
 * before it types.
 */
package app.chat

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle

import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.datastore.preferences.core.edit
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import app.chat2.analytics
import app.chat2.getChatViewModel
import app.chat3.ZoneDateSync
import app.message.ChatMessage
import app.message.DisplayMode
import app.message.ModelType
import com.android.billingclient.api.ProductDetails
import app.referrer.InstallReferrerHelper
import app.referrer.InstallReferrerListener
import app.session.Session
import app.data.MessageEntity
import app.settings.UserPreferencesRepository
import app.theme.ThemedColorScheme
import app.theme.ThemedSchemes
import app.chat3.ChatRepository

import java.time.ZoneId

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.stateIn

/**
 * Fields declared with a private setter can be reassigned only inside this class, but callers can
 * still write into the returned state holder's value.
 */
class ChatViewModel(
    val context: Context,
    val repository: ChatRepository,
    val userPreferences: UserPreferencesRepository
) : ViewModel() {

    // -------------------------
    // State Flows
    // -------------------------
    var isAdsReady = mutableStateOf(false)
        private set

    var isConnecting = mutableStateOf(false)
        private set

    /**
     * sendMessage adds to this list in pairs, the prompt and then its reply, and only while the
     * sending chat is the open chat.
     */
    val pendingMessages = SnapshotStateList<ChatMessage>()
    val chatHistory = SnapshotStateList<MessageEntity>()

    var selectedModel = mutableStateOf(ModelType.GeminiPro)
        private set

    var currentMessage = mutableStateOf<ChatMessage?>(null)
        private set

    var replyText = mutableStateOf("")
        private set

    var sendChatId = mutableIntStateOf(0)
        private set

    var isInputEnabled = mutableStateOf(true)
        private set

    val isDialogVisible = mutableStateOf(false)
    var isSending = mutableStateOf(false)
        private set

    var isLoaded = mutableStateOf(true)
        private set

    var isFollowUp = mutableStateOf(false)
        private set

    var isOffline = mutableStateOf(false)
        private set

    var isRecording = mutableStateOf(false)
        private set

    var responseLength = mutableStateOf(DisplayMode.SHORT)
        private set

    var promptText = mutableStateOf("")
        private set

    var userName = mutableStateOf("User")
        private set

    var selectedPersona = mutableStateOf<List<Any>>(emptyList())
        private set

    var attachedImage = mutableStateOf<Bitmap?>(null)
        private set

    @get:JvmName("getThemeState") var theme = mutableStateOf(ThemedSchemes.lightDefault)
        private set

    // -------------------------
    // Counters
    // -------------------------
    var openChatId = mutableIntStateOf(0)
        private set

    /**
     * With WhileSubscribed and its default zero timeout, the repository count is collected only
     * while something is collecting this flow. A replay of 1 hands the latest count to each new
     * collector at once.
     */
    val totalMessageCount: SharedFlow<Int> = repository.getMessageCount()
        .shareIn(viewModelScope, SharingStarted.WhileSubscribed(), 1)

    val imageCountFlow = repository.getImageCount()
        .shareIn(viewModelScope, SharingStarted.WhileSubscribed(), 1)

    val chatCountFlow = repository.getChatCount()
        .shareIn(viewModelScope, SharingStarted.WhileSubscribed(), 1)

    var pageSize = mutableIntStateOf(25)
        private set

    /**
     * This field has no setter from outside and is read through getAdReward.
     */
    private var adReward = mutableIntStateOf(5)

    var historyLimit = mutableIntStateOf(20)
        private set

    var streakReward = mutableIntStateOf(10)
        private set

    var dailyAdLimit = mutableIntStateOf(5)
        private set

    val streakDays = mutableIntStateOf(0)

    // -------------------------
    // Flags / UI state
    // -------------------------
    var isSpeaking = mutableStateOf(false)
        private set

    var isTyping = mutableStateOf(false)
        private set

    var isScrolling = mutableStateOf(false)
        private set

    var isGenerating = mutableStateOf(false)
        private set

    // -------------------------
    // Credits / Subscription
    // -------------------------
    val adCredits = userPreferences.adCredits.stateIn(viewModelScope, SharingStarted.Eagerly, 0)
    val bonusCredits = userPreferences.bonusCredits.stateIn(viewModelScope, SharingStarted.Eagerly, 0)
    val streakCredits = userPreferences.streakCredits.stateIn(viewModelScope, SharingStarted.Eagerly, 0)
    val dailyCredits = userPreferences.dailyCredits.stateIn(viewModelScope, SharingStarted.Eagerly, 0)

    var unreadCount = mutableIntStateOf(0)
        private set

    var isStreaming = mutableStateOf(false)
        private set

    /**
     * Sums the four balances each time any one of them changes. For example ad 2, bonus 0, streak
     * 3 and daily 1 give 6. The four sources are StateFlows that always hold a value, so combine
     * emits without waiting.
     */
    val totalCredits = combine(
        adCredits, bonusCredits, streakCredits, dailyCredits
    ) { ad, bonus, streak, daily ->
        ad + bonus + streak + daily
    }.stateIn(viewModelScope, SharingStarted.Eagerly, 0)

    val adsWatched = userPreferences.adsWatched.stateIn(viewModelScope, SharingStarted.Eagerly, 0)

    var isSaveImagesEnabled = mutableStateOf(true)
        private set

    var isStreamEnabled = mutableStateOf(true)
        private set

    var isWelcomeEnabled = mutableStateOf(true)
        private set

    var isSubscribed = mutableStateOf(false)
        private set

    var subscriptionDetails = mutableStateOf<ProductDetails?>(null)
    var selectedPlanIndex = mutableIntStateOf(0)


        private set

    /**
     * startSending replaces this reference on each call without cancelling the job it held before.
     */
    var generationJob: Job? = null
    var activeSession: Session? = null

    companion object {
        // Index of the last message that carries an image, or -1 if none does
        @JvmStatic
        fun lastValidIndex(list: SnapshotStateList<ChatMessage>): Int {
            // The iterator starts past the last element and walks backward. After previous()
            // returns the element at index i, nextIndex() is i. For three messages where only
            // index 1 has an image, index 2 is checked first, then index 1 matches and 1 is
            // returned.
            val iterator = list.listIterator(list.size)

            while (iterator.hasPrevious()) {
                val msg = iterator.previous()
                if (msg.image != null) {
                    return iterator.nextIndex()
                }
            }
            return -1
        }
    }

    /**
     * Punctuation, spaces and the line break are separate entries, so typewrite receives every
     * piece of the greeting in order.
     */
    fun sendWelcomeMessage() {
        // Returns without clearing the reply when the welcome is not enabled.
        if (!isWelcomeEnabled.value) return
        setReplyText("")
        val welcomeText =
            listOf(
                "Gemini",
                " ",
                "here",
                ",",
                "\n",
                "How",
                " ",
                "can",
                " ",
                "I",
                " ",
                "assist",
                " ",
                "you",
                ",",
                " ",
                "Today",
                "?"
            )
        val alternate =
            listOf(
                "Gemini",
                " ",
                "here",
                ",",
                "\n",
                "I",
                " ",
                "need",
                " ",
                "internet",
                " ",
                "to",
                " ",
                "assist",
                " ",
                "you",
                " \uD83D\uDC42"
            )
        // TypewriterCoroutine checks the welcome switch again when it runs, so turning the switch
        // off after this check but before the launch runs skips the typing.
        viewModelScope.launch {
            TypewriterCoroutine(welcomeText, this@ChatViewModel)
        }
    }

    /**
     * The status is loaded before the chat starts, so the welcome follows the saved switch; the
     * settings load independently.
     */
    init {
        viewModelScope.launch { updateStatus(); initChat() }
        // This runs alongside the first coroutine, so nothing orders the settings load against
        // updateStatus or initChat.
        viewModelScope.launch { loadSettings() }
    }

    fun startSending() {
        // sendLatestMessage runs in viewModelScope, so the job is cancelled when the view model is
        // cleared.
        generationJob = viewModelScope.launch { sendLatestMessage() }
    }


    fun getResponseLength(): DisplayMode {
        return responseLength.value
    }

    fun getTheme(): ThemedColorScheme {
        return theme.value
    }

    fun getReplyText(): String {
        return replyText.value
    }

    fun getCurrentMessage(): ChatMessage? {
        return currentMessage.value
    }

    fun getAdReward(): Int {
        return adReward.intValue
    }

    suspend fun fetchMaxChatId(updateState: (Int) -> Unit) {
        // The repository read runs on the IO dispatcher. The assignment happens back on the
        // caller's dispatcher after withContext returns.
        openChatId.intValue =  withContext(Dispatchers.IO) {
            repository.getMaxChatId()
        }
        // The callback gets the same value that was just stored in openChatId.
        updateState(openChatId.intValue) // ✅ push value to parent state
    }

    fun getSubscriptionDetails(): ProductDetails? {
        return subscriptionDetails.value
    }

    fun getStreamEnabled(): Boolean {
        return isStreamEnabled.value
    }

    fun getUserName(): String {
        return userName.value
    }

    fun getSubscribed(): Boolean {
        return isSubscribed.value
    }

    fun setTheme(newTheme: ThemedColorScheme) {
        theme.value = newTheme
    }

    fun setReplyText(text: String) {
        replyText.value = text
    }

    fun setPromptText(prompt: String){
        promptText.value = prompt
    }

    fun setSubscribed(subscribed: Boolean) {
        // The state and the saved value change only on a real change. A repeated call with the
        // same value launches no save. The state updates at once, while the preference write
        // finishes later in its own coroutine.
        if (getSubscribed() != subscribed) {
            isSubscribed.value = subscribed
            viewModelScope.launch {
                SaveSubscribedCoroutine(this@ChatViewModel, subscribed)
            }
        }
    }

    suspend fun logCreditUsed() {
        val bundle = Bundle().apply {
            // The balance is the combined total at the moment of the call, read from the eagerly
            // collected sum.
            putInt("credit_balance", totalCredits.value)
            putString("user_source", userPreferences.getUserSource())
            putLong("timestamp", System.currentTimeMillis())
        }

        analytics.logEvent("credit_used", bundle)
    }

    suspend fun connectInstallReferrer(context: Context) {
        // firstOrNull takes the first preferences snapshot the store emits. A missing TIME_ZONE
        // key counts as the first run on this device.
        val storedTimeZone = userPreferences.dataStore
            .data
            .map { it[UserPreferencesRepository.TIME_ZONE] }
            .firstOrNull()

        var timezone = ""

        // The zone is written before the referrer connection starts. Later calls find it stored
        // and skip this branch, even if the listener never reports back.
        if (storedTimeZone == null) {
            isOffline.value = true
            timezone = ZoneId.systemDefault().id
            userPreferences.dataStore.edit {
                it[UserPreferencesRepository.TIME_ZONE] = timezone
            }
            isConnecting.value = true
            val serviceInfo = InstallReferrerHelper(context)
            // The listener saves the referrer together with the zone id captured above.
            val stateListener = InstallReferrerListener(serviceInfo) { referrerUrl ->
                userPreferences.saveInstallReferrer(referrerUrl, timezone)
            }
            serviceInfo.client.startConnection(stateListener)
        }
        // The zone and date sync runs on every call, whether or not this was the first run. It
        // finishes before the user name is loaded.
        withContext(Dispatchers.IO) {
            ZoneDateSync(userPreferences, repository).sync()
        }

        userName.value = userPreferences.loadUserName()
    }

    private suspend fun RefreshCoroutine(viewModel: ChatViewModel) {
        viewModel.refresh()
    }

    private suspend fun TypewriterCoroutine(
        wrappedResponse: List<String>,
        viewModel: ChatViewModel
    ) {
        // The switch is read when the coroutine runs, not when sendWelcomeMessage was called.
        // isTyping stays true for the whole typewrite call.
        if (viewModel.isWelcomeEnabled.value) {
            viewModel.isTyping.value = true
            viewModel.typewrite(wrappedResponse)
            viewModel.isTyping.value = false
        }

    }

    private suspend fun SaveSubscribedCoroutine(
        viewModel: ChatViewModel,
        currentSubscribed: Boolean
    ) {
        // Called from setSubscribed after the in-memory flag has already changed, so only the
        // stored copy is updated here.
        viewModel.userPreferences.setSubscribed(currentSubscribed)
    }

    suspend fun sendMessage(isLoading: Boolean){
        // Nothing happens unless the reply has non-whitespace text and isLoading is true.
        if (!replyText.value.isBlank() && isLoading) {

            val isSubscriber =
                getSubscribed()

            // Tier order is daily, then bonus, then streak, then ad. For example, daily 0 and
            // bonus 2 set bonus to 1 and leave the other tiers untouched. When every tier is at 0,
            // a refresh is launched and the steps below still run.
            if (!isSubscriber) {
                // Spend one credit from the first tier that still has any left
                if (dailyCredits.value > 0) {
                    userPreferences.setDailyCredits(dailyCredits.value - 1)
                } else if (bonusCredits.value > 0) {
                    userPreferences.setBonusCredits(bonusCredits.value - 1)
                } else if (streakCredits.value > 0) {
                    userPreferences.setStreakCredits(streakCredits.value - 1)

                } else if (adCredits.value > 0) {
                    userPreferences.setAdCredits(adCredits.value - 1)

                } else {
                        viewModelScope.launch {
                            RefreshCoroutine(this@ChatViewModel)
                        }
                    }

                }
            // This reads and clears state on the instance that getChatViewModel returns, which is
            // a separate call from this object's own fields.
            if (!getChatViewModel().isSaveImagesEnabled.value) {
                getChatViewModel().attachedImage.value = null
            }
           // The caller must set currentMessage before sending. A null here throws
           // NullPointerException after the credit has already been spent and before anything is
           // saved.
           val message = getCurrentMessage()!!
           // This is built while replyText still holds the reply text. It must stay above
           // setReplyText("") further down, or it would capture an empty string.
           val responseMessage = ChatMessage(
               false,
               replyText.value,
               null
           )

            // Persona and attached image are cleared so the next prompt starts without them.
            selectedPersona.value = emptyList()

            attachedImage.value = null

            if (isLoading) {
                // The local message still holds the prompt captured above, so clearing the state
                // here does not affect what gets added and saved.
                currentMessage.value = null
                setReplyText("")

                // Messages go into pendingMessages only when sendChatId equals openChatId.
                // Either way, both messages are still persisted below.
                if (sendChatId.intValue == openChatId.intValue) {
                    // The prompt goes in before the reply, matching the order in which they are
                    // saved.
                    pendingMessages.add(message)
                    pendingMessages.add(responseMessage)
                }

                // Both messages are saved under the same sendChatId, the prompt first and then the
                // response.
                repository.saveMessage(
                    sendChatId.intValue,
                    message
                )
                // Each save is awaited in turn, so the reply is saved only after the prompt's save
                // has returned.
                repository.saveMessage(
                    sendChatId.intValue,
                    responseMessage
                )
                // isGenerating turns false only after both saves have returned.
                isGenerating.value = false
            } else {
                delay(1000)
                currentMessage.value = null
                setReplyText("")
                isLoaded.value = true
                if (pendingMessages.isEmpty()) {
                    sendWelcomeMessage()
                }
                isGenerating.value = false
            }
        }
        }
    }
