/*
 * Builds the app's objects at start. It creates the Room database, the single ChatViewModel
 * through a factory, analytics, the ads SDK and the first app-open load, then the Compose root.
 * The order matters. vmHolder is set before the theme coroutine and the ads callback read it.
 * PrimarySurfaceContent.content is assigned before setContent composes.
 */
package app.chat2

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.room.Room
import app.ads.PrimarySurfaceContent
import app.ads.ScreenContentLambda
import app.chat.ChatViewModel
import app.chat3.ChatRepository
import app.data.AppDatabase
import app.settings.UserPreferencesRepository
import app.theme.ThemedSchemes
import com.google.android.gms.ads.MobileAds
import com.google.firebase.analytics.FirebaseAnalytics
import kotlinx.coroutines.launch

class MainActivity : ComponentActivity() {
    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only the database file name is fixed here. Room opens the database lazily on first
        // access.
        val db = Room.databaseBuilder(applicationContext, AppDatabase::class.java, "chat.db").build()
        val factory = viewModelFactory {
            initializer { ChatViewModel(applicationContext, ChatRepository(db.messageDao()), UserPreferencesRepository(applicationContext)) }
        }
        analytics = FirebaseAnalytics.getInstance(this)
        // ViewModelProvider returns the existing instance after a configuration change. The
        // factory runs only on first creation.
        vmHolder = ViewModelProvider(this, factory)[ChatViewModel::class.java]
        // The saved theme; an unsaved one follows the view model's, so it is read once the view model is reachable.
        lifecycleScope.launch { vmHolder.theme.value = vmHolder.userPreferences.getTheme() }
        // isAdsReady turns true only in the SDK's init callback. The app-open load below starts
        // without waiting for it.
        MobileAds.initialize(this) { getChatViewModel().isAdsReady.value = true }
        getAppOpenAdManager().loadAd(this)
        PrimarySurfaceContent.content = { AppNavHost() }
        setContent {
            // A class implementing a composable function type has no generic invoke bridge, so it is wrapped in a lambda.
            val root: @Composable () -> Unit = { ScreenContentLambda.primarySurface() }
            // The theme follows the system dark-mode setting on each recomposition.
            ThemedSchemes.ThemedContent(isSystemInDarkTheme(), false, root as (Composer, Int) -> Unit, currentComposer, 0, 0)
        }
    }
}
