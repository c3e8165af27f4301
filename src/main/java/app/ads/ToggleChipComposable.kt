/*
 * Passes all four arguments unchanged, in the same order, to showToggleCard.
 */
package app.ads

import androidx.compose.runtime.Composable
import app.chat2.showToggleCard

@Composable
internal fun ToggleChipComposable(
    text: String,
    hasIcon: Boolean,
    isActive: Boolean,
    isDisabled: Boolean
) {
    showToggleCard(text, hasIcon, isActive, isDisabled)
}
