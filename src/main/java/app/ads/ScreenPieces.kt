/*
 * Glue between screens and shared state. It holds the row slots that forward to
 * PlanScreenSections, the settings-switch handlers, the root surface contents, a billing purchase
 * action, a rewarded-ad trigger and small styled texts. The switch handlers all funnel into save,
 * which updates view-model state at once and writes the preference in the background.
 * PurchaseAction and the switch handlers read the view model through getChatViewModel at the
 * moment they run, so MainActivity must have created it first.
 */
package app.ads

import ads.UnitFunction
import android.app.Activity
import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewModelScope
import app.chat2.getChatViewModel
import app.chat2.rewardedAd
import app.settings.UserPreferencesRepository
import com.android.billingclient.api.BillingFlowParams
import kotlinx.coroutines.launch

/** Row slots of the themes, plans and settings cards. */
object PlanScreenSlots {
    /**
     * Each slot hands its RowScope receiver to the matching PlanScreenSections function, so a card
     * can use the slot directly as Row content.
     */
    val themesHeader: @Composable RowScope.() -> Unit = { PlanScreenSections.themesHeader(this) }
    val lightLabel: @Composable RowScope.() -> Unit = { PlanScreenSections.lightLabel(this) }
    val lightSwatches: @Composable RowScope.() -> Unit = { PlanScreenSections.lightSchemeSwatches(this) }
    val darkLabel: @Composable RowScope.() -> Unit = { PlanScreenSections.darkLabel(this) }
    val darkSwatches: @Composable RowScope.() -> Unit = { PlanScreenSections.darkSchemeSwatches(this) }
    val upgradeHeader: @Composable RowScope.() -> Unit = { PlanScreenSections.upgradeHeader(this) }
    val settingsHeader: @Composable RowScope.() -> Unit = { PlanScreenSections.settingsHeader(this) }
    val saveImagesToggle: @Composable RowScope.() -> Unit = { PlanScreenSections.saveImagesToggle(this) }
    val streamingToggle: @Composable RowScope.() -> Unit = { PlanScreenSections.streamingToggle(this) }
}

/** The settings switches: set the state and persist it. */
object ScreenActions {
    /**
     * The three handlers differ only in the view-model state they change and the repository setter
     * they call.
     */
    val onShowAiMessageChange: (Boolean) -> Unit =
        { save(getChatViewModel().isWelcomeEnabled, it, UserPreferencesRepository::setStartMessageEnabled) }
    val onSaveImagesChange: (Boolean) -> Unit =
        { save(getChatViewModel().isSaveImagesEnabled, it, UserPreferencesRepository::setSaveImageEnabled) }
    val onStreamingChange: (Boolean) -> Unit =
        { save(getChatViewModel().isStreamEnabled, it, UserPreferencesRepository::setStreamMessageEnabled) }

    /**
     * The state is set first, so the switch redraws at once. The repository write is launched in
     * viewModelScope and is not awaited, so it ends after this returns and outlives the screen
     * that made the change.
     */
    private fun save(state: MutableState<Boolean>, on: Boolean, put: suspend UserPreferencesRepository.(Boolean) -> Unit) {
        state.value = on
        getChatViewModel().run { viewModelScope.launch { userPreferences.put(on) } }
    }
}

/** Content of the app's root Surface; MainActivity sets it. */
object PrimarySurfaceContent {
    /**
     * Empty until assigned. MainActivity assigns the nav host before calling setContent, so the
     * first composition already sees it.
     */
    var content: @Composable () -> Unit = {}
}

object SecondarySurfaceContent {
    /**
     * Unlike PrimarySurfaceContent, this is a val and cannot be replaced.
     */
    val content: @Composable () -> Unit = { ScreenContentLambda.hello() }
}

/** PURCHASE: starts the billing flow for the selected offer of the subscription. */
class PurchaseAction(private val context: Context) : () -> Unit {
    /**
     * Returns quietly when there are no subscription details. Otherwise it needs an offer list, a
     * selected index inside it and an active session. For example, selectedPlanIndex 1 buys the
     * second offer.
     */
    override fun invoke() {
        val vm = getChatViewModel()
        val details = vm.getSubscriptionDetails() ?: return
        val offer = details.subscriptionOfferDetails!![vm.selectedPlanIndex.intValue]
        val product = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details)
            .setOfferToken(offer.offerToken).build()
        val params = BillingFlowParams.newBuilder().setProductDetailsParamsList(listOf(product)).build()
        // launchBillingFlow takes an Activity, so any other Context makes the cast throw.
        vm.activeSession!!.client.launchBillingFlow(context as Activity, params)
    }
}

/**
 * UserRewardListener receives the reward. ACTION_ZERO is the completion action.
 */
internal fun showCreditsAd(context: Context) = rewardedAd.showRewardedAd(context, UserRewardListener, UnitFunction.ACTION_ZERO)

/**
 * Prefixes a bullet and two spaces, so "Fast" renders as "•  Fast".
 */
@Composable
fun showScreen(text: String) = Text("\u2022  $text", Modifier.padding(start = 8.dp, bottom = 2.dp), fontSize = 15.sp, lineHeight = 20.sp)

@Composable
fun showScreenTitle(text: String) = Text(text, Modifier.padding(vertical = 4.dp), fontSize = 20.sp, fontWeight = FontWeight.Bold)

@Composable
fun ChatModeLabel(text: String, modifier: Modifier) = Text(text, modifier, fontSize = 18.sp, fontWeight = FontWeight.Bold)

/**
 * The caller's modifier is kept and 0.7 alpha is added to it, so subtitles always appear dimmer
 * than their label.
 */
@Composable
fun ChatModeSubtitle(text: String, modifier: Modifier) = Text(text, modifier.alpha(0.7f), fontSize = 12.sp)

/** A small badge with [value], faded when not [enabled]. */
@Composable
fun ValueIndicator(value: Int, enabled: Boolean) = Text(value.toString(),
    Modifier.alpha(if (enabled) 1f else 0.4f).clip(CircleShape).background(MaterialTheme.colorScheme.primary)
        .padding(horizontal = 6.dp, vertical = 1.dp), MaterialTheme.colorScheme.onPrimary, 12.sp)
