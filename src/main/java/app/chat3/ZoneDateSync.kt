/*
 * Fetches the current date in the user's stored time zone from a time API and passes it to the
 * repository to update the daily streak. Returns true when that update completes; a missing time
 * zone, an unsuccessful or bodiless response, or any exception gives false.
 */
package app.chat3

import app.settings.UserPreferencesRepository
import java.time.LocalDate
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

class ZoneDateSync(
    private val repository: UserPreferencesRepository,
    private val service: ChatRepository
) {
    suspend fun sync(): Boolean {
        return try {
            val dataStore = repository.dataStore
            val timeZone = dataStore.data.map { it[UserPreferencesRepository.TIME_ZONE] }.firstOrNull() ?: return false
            // The base URL can be overridden through the app.timeApiBase system property.
            val url = System.getProperty("app.timeApiBase", "https://timeapi.io") + "/api/Time/current/zone?timeZone=$timeZone"
            val response = OkHttpClient().newCall(
                Request.Builder().url(url).build()
            ).execute()
            val body = response.body?.string()
            response.body?.close()
            if (!response.isSuccessful || body == null) return false
            // Keeps the first ten characters of dateTime, the yyyy-MM-dd part that LocalDate.parse
            // accepts.
            val dateString = JSONObject(body).getString("dateTime").substring(0, 10)
            val date = LocalDate.parse(dateString)
            service.updateDailyStreak(repository, date)
            true
        } catch (e: Exception) {
            false
        }
    }
}
