/*
 * Sends text and modifier to ChatModeLabel for variant 0 and to ChatModeSubtitle for every other
 * value.
 */
package app.ads

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
fun SwitchableComposable(
    variant: Int,
    text: String,
    modifier: Modifier = Modifier
) {
    when (variant) {
        0 -> ChatModeLabel(text, modifier)
        else -> ChatModeSubtitle(text, modifier)
    }
}
