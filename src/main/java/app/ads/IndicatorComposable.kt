/*
 * Forwards both arguments unchanged to ValueIndicator, adding no layout of its own.
 */
package app.ads

import androidx.compose.runtime.Composable

@Composable
fun IndicatorComposable(
    value: Int,
    enabled: Boolean
) {
    ValueIndicator(value, enabled)
}
