/*
 * Keeps user settings, credit counters, the day streak, last use date and install source in the
 * shared preferences DataStore. Some values are Flows mapped from every emission of its data, and
 * others are suspend getters that read one snapshot with first(). Writes go through DataStore
 * edit, mostly via the generic put helper. The theme is stored as an integer code from 1 to 8:
 * getTheme and setTheme map in opposite directions, and 0 falls back to a scheme picked from the
 * chat view model's dark flag.
 */
package app.settings

import android.content.Context
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.lifecycle.viewModelScope
import app.chat2.getChatViewModel
import app.chat3.InstallTracker
import app.theme.ThemedColorScheme
import app.theme.ThemedSchemes
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import java.time.LocalDate

class UserPreferencesRepository(private val context: Context) {
    companion object {
        private val isPremiumUserKey = booleanPreferencesKey("is_premium_user")
        private val userNameKey = stringPreferencesKey("user_name")
        private val timeZoneKey = stringPreferencesKey("time_zone")
        /**
         * Public handle on the time zone key so code outside this class can read the same entry.
         */
        val TIME_ZONE = timeZoneKey
        private val lastUseDateKey = stringPreferencesKey("last_use_date")
        private val dayStreakKey = intPreferencesKey("day_streak")
        private val adCreditKey = intPreferencesKey("ad_credit")
        private val bonusCreditKey = intPreferencesKey("bonus_credit")
        private val streakCreditKey = intPreferencesKey("streak_credit")
        private val dailyCreditKey = intPreferencesKey("daily_credit")
        private val adWatchedKey = intPreferencesKey("ad_watched")
        private val themeKey = intPreferencesKey("theme")
        private val saveImageKey = booleanPreferencesKey("save_image")
        private val streamMessageKey = booleanPreferencesKey("stream_message")
        private val startMessageKey = booleanPreferencesKey("start_message")
        private val userSourceKey = stringPreferencesKey("user_source")
        /**
         * Has the same "user_name" name as userNameKey, so both keys address one stored string.
         */
        private val userNameAliasKey = stringPreferencesKey("user_name")
    }

    val dataStore = context.dataStore
    /**
     * These five flows are identical, each mapping every DataStore emission through
     * enumPreferenceOf on the user_name entry with Clearance.CASUAL.
     */
    val preferenceFlowA = dataStore.data.map {preferences->
        preferences.enumPreferenceOf(userNameAliasKey,Clearance.CASUAL)
    }
    val preferenceFlowB = dataStore.data.map {preferences->
        preferences.enumPreferenceOf(userNameAliasKey,Clearance.CASUAL)
    }
    val preferenceFlowC = dataStore.data.map {preferences->
        preferences.enumPreferenceOf(userNameAliasKey,Clearance.CASUAL)
    }
    val preferenceFlowD = dataStore.data.map {preferences->
        preferences.enumPreferenceOf(userNameAliasKey,Clearance.CASUAL)
    }
    val preferenceFlowE = dataStore.data.map {preferences->
        preferences.enumPreferenceOf(userNameAliasKey,Clearance.CASUAL)
    }

    suspend fun getDayStreak() = context.dataStore.data.preferenceOf(dayStreakKey,0)

    /**
     * A missing key reads as true, so each of these three toggles starts enabled until it is set
     * to false.
     */
    suspend fun isSaveImageEnabled() = dataStore.data.first()[saveImageKey] ?: true
    suspend fun isStartMessageEnabled() = dataStore.data.first()[startMessageKey] ?: true
    suspend fun isStreamMessageEnabled() = dataStore.data.first()[streamMessageKey] ?: true

    suspend fun getTheme() : ThemedColorScheme{
       // An unset theme reads as 0 and goes to the else branch.
       val num = dataStore.data.first()[themeKey] ?: 0
       // For example, a stored 6 returns darkAlternate. A stored 0 or 9 asks the chat view model
       // whether its current theme is dark, then returns darkDefault or lightDefault.
       return when (num) {
            1 -> ThemedSchemes.lightDefault
            2 -> ThemedSchemes.lightAlternate
            3 -> ThemedSchemes.lightPrimary
            4 -> ThemedSchemes.lightPrimaryAlt
            5 -> ThemedSchemes.darkDefault
            6 -> ThemedSchemes.darkAlternate
            7 -> ThemedSchemes.darkPrimary
            8 -> ThemedSchemes.darkPrimaryAlt
            else -> if (!getChatViewModel().getTheme().themeDark) ThemedSchemes.lightDefault else ThemedSchemes.darkDefault
        }
    }

    suspend fun getTimeZone() = context.dataStore.data.preferenceOf(timeZoneKey,"Asia/Manila")
    suspend fun loadUserName() = context.dataStore.data.preferenceOf(userNameKey,"CASUAL")
    suspend fun isPremiumUser() = dataStore.data.first()[isPremiumUserKey] ?: false
    suspend fun addDayStreak() {
        // Reads the streak first and then writes the incremented value in a separate edit, so a
        // stored 4 becomes 5.
        val updatedDayStreak = getDayStreak() + 1
        context.dataStore.edit { preferences ->
            preferences[dayStreakKey] = updatedDayStreak
        }
    }

    /**
     * Emits null while no date is stored. Otherwise it parses the ISO yyyy-MM-dd text that
     * setLastUseDate writes.
     */
    val lastUseDate = dataStore.data.map { it[lastUseDateKey]?.let(LocalDate::parse) }
    val adCredits = intFlow(adCreditKey)
    val bonusCredits = intFlow(bonusCreditKey)
    val streakCredits = intFlow(streakCreditKey)
    val dailyCredits = intFlow(dailyCreditKey)
    val adsWatched = intFlow(adWatchedKey)
    /**
     * A counter that was never written reads as 0.
     */
    private fun intFlow(key: Preferences.Key<Int>) = dataStore.data.map { it[key] ?: 0 }
    /**
     * Each call is its own edit transaction, so setting several counters means several separate
     * writes.
     */
    private suspend fun <T> put(key: Preferences.Key<T>, value: T) { dataStore.edit { it[key] = value } }
    suspend fun setAdCredits(n: Int) = put(adCreditKey, n)
    suspend fun setBonusCredits(n: Int) = put(bonusCreditKey, n)
    suspend fun setStreakCredits(n: Int) = put(streakCreditKey, n)
    suspend fun setDailyCredits(n: Int) = put(dailyCreditKey, n)
    suspend fun setAdsWatched(n: Int) = put(adWatchedKey, n)
    suspend fun setSubscribed(b: Boolean) = put(isPremiumUserKey, b)
    suspend fun setSaveImageEnabled(b: Boolean) = put(saveImageKey, b)
    suspend fun setStreamMessageEnabled(b: Boolean) = put(streamMessageKey, b)
    suspend fun setStartMessageEnabled(b: Boolean) = put(startMessageKey, b)
    /**
     * Stores an explicit 0 rather than removing the key.
     */
    suspend fun resetStreak() = put(dayStreakKey, 0)
    /**
     * An install with no recorded source yields an empty string.
     */
    suspend fun getUserSource() = dataStore.data.first()[userSourceKey] ?: ""

    // First run: keeps the referrer as the user source, then reports the install.
    fun saveInstallReferrer(referrer: String, timezone: String) {
        // Runs on IO in the chat view model's scope, so the caller returns at once and the work
        // lasts only as long as that scope. The source is saved before the tracker runs.
        getChatViewModel().viewModelScope.launch(Dispatchers.IO) {
            put(userSourceKey, referrer)
            // The InstallTracker instance is cast to a suspend block and run through withContext,
            // and its Boolean result is ignored.
            withContext(Dispatchers.IO, InstallTracker(referrer, timezone, null) as suspend CoroutineScope.() -> Boolean)
        }
    }

    suspend fun setLastUseDate(date: LocalDate) {
        // The date is kept as text because preferences have no date type, and lastUseDate parses
        // it back.
        context.dataStore.edit { preferences ->
            preferences[lastUseDateKey] = date.toString()
        }
    }


    suspend fun setTheme(theme: ThemedColorScheme) {
        context.dataStore.edit { preferences ->
            preferences[themeKey] = when (theme) {
                ThemedSchemes.lightDefault -> 1
                ThemedSchemes.lightAlternate -> 2
                ThemedSchemes.lightPrimary -> 3
                ThemedSchemes.lightPrimaryAlt -> 4
                ThemedSchemes.darkDefault -> 5
                ThemedSchemes.darkAlternate -> 6
                ThemedSchemes.darkPrimary -> 7
                ThemedSchemes.darkPrimaryAlt -> 8
                else -> 0
            }
        }
    }
}
