/*
 * Draws one fragment of the chat, themes, plans and settings UI, picked by an integer index fixed
 * at construction. Callers invoke a shared instance with the value or scope that fragment needs,
 * and invoke routes by index to the matching branch: a String for code text, a LazyItemScope for
 * chat list items, a composable lambda for text-field decoration, a RowScope for header and toggle
 * rows, or a ColumnScope for whole cards. Cards assemble their rows by handing PlanScreenSlots
 * entries to the row arrangers. Displayed state is read from the chat view model during
 * composition. Toggles, plan selection and purchase are handed off to ScreenActions,
 * SelectItemAction and PurchaseAction.
 */
package app.ads

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.chat2.AccountBadge
import app.chat2.ChatBubble
import app.chat2.CodeBlock
import app.chat2.UsageCard
import app.chat2.getChatViewModel
import app.components.PlanArtwork
import app.components.RowEndArranger
import app.components.RowWeightArranger
import app.components.SectionTitle
import app.components.ThemeSwatch
import app.components.UpgradeButton
import app.theme.AppColors
import app.theme.ThemedSchemes
import com.android.billingclient.api.ProductDetails

/**
 * Content blocks of the chat, settings, themes and plans screens; [index] selects which one is drawn.
 */
class PlanScreenSections(val index: Int) {
    /**
     * Instances differ only by index, and the index alone decides which branch draws them and
     * which receiver type they require. The names are labels only, so changing a number here
     * changes what that instance renders.
     */
    companion object {
        val blockTextContent = PlanScreenSections(0)
        val responseItem = PlanScreenSections(1)
        val usageItem = PlanScreenSections(2)
        val thinkingItem = PlanScreenSections(3)
        val responseBubbleItem = PlanScreenSections(4)
        val spacerItem = PlanScreenSections(5)
        val inputDecoration = PlanScreenSections(6)
        val themesHeader = PlanScreenSections(7)
        val lightLabel = PlanScreenSections(8)
        val darkSchemeSwatches = PlanScreenSections(9)
        val darkLabel = PlanScreenSections(10)
        val lightSchemeSwatches = PlanScreenSections(11)
        val themesCard = PlanScreenSections(12)   // themes card
        val okLabel = PlanScreenSections(13)   // "OK"
        val cancelLabel = PlanScreenSections(14)   // "Cancel"
        val accountHeader = PlanScreenSections(15)   // account row
        val upgradeHeader = PlanScreenSections(16)   // "UPGRADE"
        val plansCard = PlanScreenSections(17)   // plans card
        val settingsHeader = PlanScreenSections(18)   // "SETTINGS"
        val saveImagesToggle = PlanScreenSections(19)   // save images row
        val streamingToggle = PlanScreenSections(20)   // streaming row
        val settingsCard = PlanScreenSections(21)   // settings card
    }

    @Composable
    operator fun invoke(receiver: Any?) {
        // The receiver is cast without a check to the type the chosen branch expects, so passing
        // the wrong kind of value throws a ClassCastException during composition. Indices 12, 17
        // and 21 take the ColumnScope branch, and so does any unlisted value, including negatives
        // and numbers above 21.
        when (index) {
            0 -> { // code block text
                val blockText = receiver as String
                // Only leading and trailing newline characters are stripped, not spaces or tabs.
                // For example, "\n\nval x = 1\n" becomes "val x = 1". Text made only of newlines
                // trims to empty and draws nothing.
                val trimmed: String = blockText.trim('\n')
                if (trimmed.length > 0) {
                    CodeBlock(trimmed)
                }
            }
            1, 2, 3, 4, 5 -> (receiver as LazyItemScope).ItemContent()
            6 -> { // decoration of the input field
                @Suppress("UNCHECKED_CAST")
                val innerTextField = receiver as @Composable () -> Unit
                // Box stacks its children in call order, so the hint is placed first and the real
                // text field is drawn over it at the same origin.
                Box {
                    val inputFill: Boolean = getChatViewModel().promptText.value.isEmpty()
                    if (inputFill) {
                        Text(
                            "Ask Something ...",
                            modifier = Modifier.padding(start = 5.dp, top = 5.dp).alpha(0.5f),
                            style = TextStyle(color = MaterialTheme.colorScheme.onBackground, fontSize = 17.sp)
                        )
                    }
                    // The field itself is drawn whether or not the prompt is empty; only the hint
                    // depends on it.
                    innerTextField()
                }
            }
            // Header labels, theme labels, swatch rows, dialog button labels, the account row and
            // both toggle rows all expect a RowScope receiver.
            7, 8, 9, 10, 11, 13, 14, 15, 16, 18, 19, 20 -> (receiver as RowScope).RowContent()
            else -> (receiver as ColumnScope).CardContent()
        }
    }

    @Composable
    fun ColumnScope.CardContent() {
        // Any index other than 12 or 17 draws the settings card, so settingsCard and any other
        // index that reaches here render the same content.
        when (index) {
            12 -> { // themes card
                RowEndArranger(PlanScreenSlots.themesHeader)
                RowWeightArranger(
                    Modifier.padding(bottom = 8.dp).fillMaxWidth(),
                    0.2f,
                    0.8f,
                    PlanScreenSlots.lightLabel,
                    PlanScreenSlots.lightSwatches
                )
                RowWeightArranger(
                    Modifier.padding(bottom = 8.dp).fillMaxWidth(),
                    0.2f,
                    0.8f,
                    PlanScreenSlots.darkLabel,
                    PlanScreenSlots.darkSwatches
                )
            }
            17 -> { // plan list and purchase button
                RowEndArranger(PlanScreenSlots.upgradeHeader)
                Row(Modifier.fillMaxWidth()) {
                    PlanArtwork(Modifier.weight(0.5f))
                    Column(Modifier.padding(end = 4.dp).weight(0.5f)) {
                        SectionTitle("Plans", Modifier.align(Alignment.CenterHorizontally))
                        PlanList()
                    }
                }
                // The text is looked up by a raw integer resource id. The 7 sp size with an 8 sp
                // line height keeps it compact under the plan list.
                val accountText: String = stringResource(2131427431)
                Text(
                    accountText,
                    modifier = Modifier.padding(8.dp, 1.dp, 4.dp, 0.dp),
                    fontSize = 7.sp,
                    lineHeight = 8.sp
                )
                Row(Modifier.fillMaxWidth()) {
                    // The context must be read here during composition, because CompositionLocals
                    // cannot be read from inside a plain callback; it is then passed into
                    // PurchaseAction.
                    val context = LocalContext.current
                    UpgradeButton(
                        "PURCHASE",
                        Modifier.padding(8.dp, 0.dp, 8.dp, 3.dp).weight(0.4f),
                        PurchaseAction(context)
                    )
                }
            }
            else -> { // settings card
                RowEndArranger(PlanScreenSlots.settingsHeader)
                RowWeightArranger(
                    Modifier.padding(top = 6.dp, bottom = 5.dp).fillMaxWidth(),
                    0.5f,
                    0.5f,
                    PlanScreenSlots.saveImagesToggle,
                    PlanScreenSlots.streamingToggle
                )
                // Modifier order matters here. The first padding stays outside the rounded
                // background, the clip before background rounds its corners, and the trailing end
                // padding insets only the content's right edge.
                Row(
                    modifier = Modifier
                        .padding(8.dp, 2.dp, 8.dp, 12.dp)
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(5.dp))
                        .background(MaterialTheme.colorScheme.secondaryContainer)
                        .padding(end = 4.dp)
                        .clip(RoundedCornerShape(5.dp)),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The switch keeps no state of its own. It shows the view model's welcome flag
                    // and changes only when ScreenActions.onShowAiMessageChange updates that flag.
                    Switch(
                        checked = getChatViewModel().isWelcomeEnabled.value,
                        onCheckedChange = ScreenActions.onShowAiMessageChange
                    )
                    Text("Show AI Message at Start of Chat", fontSize = 13.sp)
                }
            }
        }
    }

    @Composable
    fun RowScope.RowContent() {
        when (index) {
            7 -> Text("THEMES")
            8 -> Text("Light", color = MaterialTheme.colorScheme.primary, fontSize = 20.sp, fontWeight = FontWeight.Bold)
            9 -> {
                ThemeSwatch(ThemedSchemes.darkDefault)
                ThemeSwatch(ThemedSchemes.darkAlternate)
                ThemeSwatch(ThemedSchemes.darkPrimary)
                ThemeSwatch(ThemedSchemes.darkPrimaryAlt)
            }
            10 -> Text("Dark", color = MaterialTheme.colorScheme.primary, fontSize = 20.sp, fontWeight = FontWeight.Bold)
            11 -> {
                ThemeSwatch(ThemedSchemes.lightDefault)
                ThemeSwatch(ThemedSchemes.lightAlternate)
                ThemeSwatch(ThemedSchemes.lightPrimary)
                ThemeSwatch(ThemedSchemes.lightPrimaryAlt)
            }
            13 -> Text("OK")
            14 -> Text("Cancel")
            15 -> {
                val titleText: String = "My Account"
                Text(titleText)
                // Subscribers see a PLUS badge whose colour depends on whether the current theme
                // is dark. Everyone else sees a FREE badge on the theme's primary colour.
                val hasPlusAccount: Boolean = getChatViewModel().getSubscribed()
                if (hasPlusAccount) {
                    val badgeColor =
                        if (getChatViewModel().getTheme().themeDark) AppColors.plusBadgeDark else AppColors.plusBadgeLight
                    AccountBadge("PLUS", Modifier.clip(RoundedCornerShape(5.dp)).background(badgeColor))
                } else {
                    AccountBadge(
                        "FREE",
                        Modifier.clip(RoundedCornerShape(5.dp)).background(MaterialTheme.colorScheme.primary)
                    )
                }
            }
            16 -> {
                // Unlike the account row, this header shows the PLUS badge whatever the
                // subscription state.
                Text("UPGRADE")
                val badgeColor =
                    if (getChatViewModel().getTheme().themeDark) AppColors.plusBadgeDark else AppColors.plusBadgeLight
                AccountBadge("PLUS", Modifier.clip(RoundedCornerShape(5.dp)).background(badgeColor))
            }
            18 -> Text("SETTINGS")
            19 -> {
                // The outer padding here is start-only, whereas the streaming row pads 8 dp on
                // both horizontal sides.
                Row(
                    modifier = Modifier
                        .padding(start = 8.dp)
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(5.dp))
                        .background(MaterialTheme.colorScheme.secondaryContainer)
                        .padding(end = 4.dp)
                        .clip(RoundedCornerShape(5.dp)),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Switch(
                        checked = getChatViewModel().isSaveImagesEnabled.value,
                        onCheckedChange = ScreenActions.onSaveImagesChange
                    )
                    Text("Save Images", fontSize = 13.sp)
                }
            }
            else -> {
                // Any index not matched above lands here; through invoke, the only one that does
                // is 20, the streaming row.
                Row(
                    modifier = Modifier
                        .padding(horizontal = 8.dp, vertical = 0.dp)
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(5.dp))
                        .background(MaterialTheme.colorScheme.secondaryContainer)
                        .padding(end = 4.dp)
                        .clip(RoundedCornerShape(5.dp)),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    val stateBooleanStreaming: Boolean = getChatViewModel().getStreamEnabled()
                    Switch(checked = stateBooleanStreaming, onCheckedChange = ScreenActions.onStreamingChange)
                    Text("Streaming", fontSize = 13.sp)
                }
            }
        }
    }

    @Composable
    fun LazyItemScope.ItemContent() {
        // Only indices 1 to 5 arrive here through invoke. Index 5, like any unmatched value,
        // becomes a 10 dp spacer.
        when (index) {
            // Indices 1 and 4 both show the current reply text with actions hidden; index 4 also
            // passes true as the second argument. Index 3 shows fixed placeholder text instead.
            1 -> ChatBubble(getChatViewModel().getReplyText(), showActions = false)
            // Index 2 may only be shown while getCurrentMessage() is non-null. It is read twice, and
            // either null read throws.
            2 -> UsageCard(getChatViewModel().getCurrentMessage()!!.text, getChatViewModel().getCurrentMessage()!!.image)
            3 -> ChatBubble("Thinking ...", true, true, false)
            4 -> ChatBubble(getChatViewModel().getReplyText(), true, showActions = false)
            else -> Spacer(Modifier.height(10.dp))
        }
    }

    @Composable
    private fun PlanList() {
        // Nothing is drawn until subscription details exist. The details are fetched again on the
        // next line rather than kept, so both reads must return the same non-null value.
        if (getChatViewModel().getSubscriptionDetails() != null) {
            val productDetails: ProductDetails = getChatViewModel().getSubscriptionDetails()!!
            // Each subscription offer becomes one selectable row, and its position in the offer
            // list is the index stored when that row is selected.
            for ((planIndex: Int, offerDetails) in productDetails.subscriptionOfferDetails!!.withIndex()) {
                val basePlanId: String = offerDetails.basePlanId
                val pricingPhases = offerDetails.pricingPhases
                // The price and the period both come only from the first pricing phase of each
                // offer.
                val priceString: String = pricingPhases.pricingPhaseList[0].formattedPrice
                // Billing periods are ISO 8601 durations, and only one month, six months and one
                // year are recognised. For example, "P3M" or "P1W" shows "Unknown".
                val periodString: String = when (pricingPhases.pricingPhaseList[0].billingPeriod) {
                    "P1M" -> "Per Month"
                    "P6M" -> "Per 6 Months"
                    "P1Y" -> "Per Year"
                    else -> "Unknown"
                }
                // Selection is matched by position: a stored index of 1 marks the second offer,
                // and an index outside the list marks no row.
                val isSelection: Boolean = getChatViewModel().selectedPlanIndex.intValue == planIndex
                // Keying remember on planIndex keeps the same SelectItemAction across
                // recompositions, so each row is not handed a new callback object every time.
                val onSelect = remember(planIndex) { SelectItemAction(planIndex) }
                LabeledActionComposable(priceString, periodString, planIndex, isSelection, onSelect)
            }
        }
    }
}
