package app

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ApplicationProvider
import app.chat2.rewardedAd
import app.settings.dataStore
import app.stubserver.StubServer
import com.android.billingclient.api.BillingClient
import com.google.ai.client.generativeai.GenerativeModel
import kotlinx.coroutines.runBlocking
import org.junit.rules.TestRule
import org.junit.runners.model.Statement

/** Outer rule of every app test: the stand-in server answers, the stand-ins' test switches are off and the
 *  DataStore (one store per process, kept across Robolectric tests) starts empty, or from [prefs].
 *  Use: `val app = createAndroidComposeRule<MainActivity>()`, `@get:Rule val chain = RuleChain.outerRule(freshApp()).around(app)` */
fun freshApp(prefs: suspend (androidx.datastore.preferences.core.MutablePreferences) -> Unit = {}) = TestRule { base, _ ->
    object : Statement() {
        override fun evaluate() {
            StubServer.shared().useForApp()
            StubServer.today = null; StubServer.fail = false; StubServer.lastInstallBody = null
            GenerativeModel.fail = false
            BillingClient.testPurchases.clear()
            rewardedAd.rewardedAd = null // the ad managers live as long as the process
            runBlocking { ApplicationProvider.getApplicationContext<Context>().dataStore.edit { it.clear(); prefs(it) } }
            base.evaluate()
        }
    }
}
