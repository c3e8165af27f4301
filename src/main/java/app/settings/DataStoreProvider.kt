/*
 * Creates one preferences DataStore named "datastore" on any Context.
 */
package app.settings

import android.content.Context
import androidx.datastore.preferences.preferencesDataStore

val Context.dataStore by preferencesDataStore(name = "datastore")
