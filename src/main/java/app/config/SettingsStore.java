/*
 * Wraps a Preferences snapshot together with a new, empty HashMap of entries; the Context argument
 * is accepted but not kept.
 */
package app.config;

import androidx.datastore.preferences.core.Preferences;

import android.content.Context;

import java.util.HashMap;

public final class SettingsStore {

    public final Preferences settings;

    public final HashMap entries;

    public SettingsStore(
            Context context,
            Preferences settings
    ) {

        this.settings = settings;

        HashMap entries = new HashMap();
        this.entries = entries;
    }
}
