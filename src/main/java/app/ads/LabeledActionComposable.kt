/*
 * Shows label and subtitle as a radio-style card, passing onClick and isSelected straight to
 * RewardCardWithSubtitle.
 */
package app.ads

import androidx.compose.runtime.Composable

@Composable
internal fun LabeledActionComposable(
    label: String,
    subtitle: String,
    itemId: Int,
    isSelected: Boolean,
    onClick: () -> Unit
) {
    RewardCardWithSubtitle(onClick, isSelected, label, subtitle)
}
