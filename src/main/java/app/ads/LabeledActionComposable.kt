package app.ads

import androidx.compose.runtime.Composable

/**
 * Forwards all five arguments, in order, to SelectableOptionCard.
 */
@Composable
private fun LabeledActionComposable(
    label: String,
    subtitle: String,
    itemId: Int,
    isSelected: Boolean,
    onClick: () -> Unit
) {
    SelectableOptionCard(label, subtitle, itemId, isSelected, onClick)
}
