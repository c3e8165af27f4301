/*
 * Reads typed preference values with fallbacks. Enums are stored by name, and a missing or unknown
 * name gives the default. Plain keys read only the flow's first snapshot.
 */
package app.settings

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first

enum class Clearance { CASUAL }

inline fun <reified T : Enum<T>> Preferences.enumPreferenceOf(key: Preferences.Key<String>, default: T): T =
    enumValues<T>().firstOrNull { it.name == this[key] } ?: default

suspend fun <T> Flow<Preferences>.preferenceOf(key: Preferences.Key<T>, default: T): T = first()[key] ?: default
