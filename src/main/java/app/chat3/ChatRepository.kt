/*
 * Stores chat messages through messageDao and tracks a daily usage streak kept in user preferences
 * and mirrored into the shared chat view model. updateDailyStreak reads the last use date once,
 * adjusts the date and streak in preferences, then copies the streak to the view model. Companion
 * helpers split text into tokens and build the model's safety settings.
 */
package app.chat3

import app.chat2.getChatViewModel
import app.data.MessageEntity
import app.data.MessageDao
import app.message.ChatMessage
import app.settings.UserPreferencesRepository
import com.google.ai.client.generativeai.type.BlockThreshold
import com.google.ai.client.generativeai.type.HarmCategory
import com.google.ai.client.generativeai.type.SafetySetting
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.firstOrNull
import java.time.LocalDate
import java.time.LocalDateTime

class ChatRepository(@JvmField val messageDao: MessageDao) {

    suspend fun updateDailyStreak(settings: UserPreferencesRepository, date: LocalDate) {
        val lastUseDateValue = settings.lastUseDate.firstOrNull()

        when {
            // Case 1: First launch ever (no last use date)
            lastUseDateValue == null -> {
                settings.setLastUseDate(date)
            }
            // Case 2: Last use was yesterday
            lastUseDateValue.plusDays(1).isEqual(date) -> {
                settings.addDayStreak()
                settings.setLastUseDate(date)
                // isFollowUp is set only when the day changes, never on first launch or on a
                // second visit the same day.
                getChatViewModel().isFollowUp.value = true
                // A full week: store the summed credits and start the streak over
                if (settings.getDayStreak() >= 7) {
                    // Example: credits of 10 and a reward of 5 store 15; the streak is reset only
                    // after the credits are saved.
                    val credits = getChatViewModel().streakCredits.value + getChatViewModel().streakReward.intValue
                    settings.setStreakCredits(credits)
                    settings.resetStreak()
                }
            }
            // Case 3: Multiple days since last use (streak broken)
            !lastUseDateValue.isEqual(date) -> {
                settings.setLastUseDate(date)
                settings.resetStreak()
                getChatViewModel().isFollowUp.value = true
            }
            // Case 4: Last use was today - do nothing
        }

        // Runs on every path, so the view model shows the stored streak after the branch above,
        // including one that was just reset.
        val chatViewModel = getChatViewModel()
        chatViewModel.streakDays.intValue = settings.getDayStreak()
    }


    /**
     * With streaming on, ten chunks go out with 25 ms between them, about 225 ms in all; otherwise
     * onText is called once with the whole text.
     */
    suspend fun streamFallbackReply(onText: (String) -> Unit) {
        // With typing animation the fallback reply is emitted word by word
        if (getChatViewModel().getStreamEnabled()) {
            val thinkingText = "I "
            onText(thinkingText)
            delay(25)
            onText("was ")
            delay(25)
            onText("not ")
            delay(25)
            onText("able ")
            delay(25)
            onText("to ")
            delay(25)
            onText("generate ")
            delay(25)
            onText("response ")
            delay(25)
            onText("for ")
            delay(25)
            onText("this.")
            delay(25)
            onText(" \uD83D\uDE14")
        } else {
            onText("I was not able to generate response for this.  \uD83D\uDE14")
        }
    }

    companion object {
        /**
         * Keeps runs of non-whitespace as tokens and each whitespace character as its own token,
         * so joining the list gives back s. Example: "hi  yo" gives hi, space, space, yo, and an
         * empty s gives an empty list.
         */
        fun tokenize(s: String): ArrayList<String> {
            val string = StringBuilder()
            val list = ArrayList<String>()
            for (ch in s) {
                if (!ch.isWhitespace()) {
                    string.append(ch)
                } else {
                    if (string.isNotEmpty()) {
                        list.add(string.toString())
                        string.clear()
                    }
                    list.add(ch.toString())
                }
            }
            if (string.isNotEmpty()) {
                list.add(string.toString())
            }
            return list
        }

        /**
         * Returns a new list on each call that blocks only high-probability content in all four
         * listed categories.
         */
        fun safetySettings(): List<SafetySetting> {
            return listOf(
                SafetySetting(HarmCategory.DANGEROUS_CONTENT, BlockThreshold.ONLY_HIGH),
                SafetySetting(HarmCategory.HARASSMENT, BlockThreshold.ONLY_HIGH),
                SafetySetting(HarmCategory.HATE_SPEECH, BlockThreshold.ONLY_HIGH),
                SafetySetting(HarmCategory.SEXUALLY_EXPLICIT, BlockThreshold.ONLY_HIGH)
            )
        }

    }

    /**
     * The image is kept only while saving images is enabled, and createdAt is the time of saving
     * rather than the time of the message.
     */
    suspend fun saveMessage(chatId: Int, message: ChatMessage) {
        val chat = MessageEntity(
            id = 0,
            chatId = chatId,
            fromUser = message.fromUser,
            text = message.text,
            image = if (getChatViewModel().isSaveImagesEnabled.value) message.image else null,
            createdAt = LocalDateTime.now(),
        )
        // Save chat to database
        messageDao.insert(chat)
    }

    fun getMessageCount() = messageDao.countMessages()
    fun getImageCount() = messageDao.countImages()
    fun getChatCount() = messageDao.countChats()
    suspend fun getMaxChatId() = MaxChatIdQuery(this).maxChatId()
    suspend fun deleteChat(chatId: Int) = messageDao.deleteChat(chatId)
    suspend fun deleteAllChats() = messageDao.deleteAll()
}
