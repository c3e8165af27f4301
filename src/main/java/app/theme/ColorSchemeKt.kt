/*
 * Each entry point takes material3's stock dark or light scheme and passes it, together with the
 * 22 colours, to pick. Roles whose mask bit is set keep the stock value, whatever long was passed
 * in that slot. Roles outside the 22 slots, such as error or outline, always come from the stock
 * scheme.
 */
@file:JvmName("ColorSchemeKt")
package app.theme

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.ui.graphics.Color

// material3's dark/lightColorScheme as ThemedSchemes calls them from Java (packed colours in the 1.1 order, bit i of mask = default).
fun darkColorScheme(a0: Long, a1: Long, a2: Long, a3: Long, a4: Long, a5: Long, a6: Long, a7: Long, a8: Long, a9: Long, a10: Long, a11: Long, a12: Long, a13: Long, a14: Long, a15: Long, a16: Long, a17: Long, a18: Long, a19: Long, a20: Long, a21: Long, mask: Int) = pick(darkColorScheme(), longArrayOf(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15, a16, a17, a18, a19, a20, a21), mask)
fun lightColorScheme(a0: Long, a1: Long, a2: Long, a3: Long, a4: Long, a5: Long, a6: Long, a7: Long, a8: Long, a9: Long, a10: Long, a11: Long, a12: Long, a13: Long, a14: Long, a15: Long, a16: Long, a17: Long, a18: Long, a19: Long, a20: Long, a21: Long, mask: Int) = pick(lightColorScheme(), longArrayOf(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15, a16, a17, a18, a19, a20, a21), mask)

private fun pick(d: ColorScheme, a: LongArray, mask: Int): ColorScheme {
    // Each long is read as an unsigned packed Color, not as an ARGB int. For example, mask 0b101
    // leaves slots 0 and 2 null, so primary and primaryContainer fall back to stock while
    // onPrimary takes a[1].
    val c = Array(22) { if (mask shr it and 1 == 0) Color(a[it].toULong()) else null }
    // The slots are not in field order here: 19 feeds surfaceTint, and 20 and 21 feed
    // inverseSurface and inverseOnSurface. When slot 19 is masked, surfaceTint follows an explicit
    // primary from slot 0 before falling back to the stock tint.
    return d.copy(primary = c[0] ?: d.primary, onPrimary = c[1] ?: d.onPrimary, primaryContainer = c[2] ?: d.primaryContainer, onPrimaryContainer = c[3] ?: d.onPrimaryContainer, inversePrimary = c[4] ?: d.inversePrimary, secondary = c[5] ?: d.secondary, onSecondary = c[6] ?: d.onSecondary, secondaryContainer = c[7] ?: d.secondaryContainer, onSecondaryContainer = c[8] ?: d.onSecondaryContainer, tertiary = c[9] ?: d.tertiary, onTertiary = c[10] ?: d.onTertiary, tertiaryContainer = c[11] ?: d.tertiaryContainer, onTertiaryContainer = c[12] ?: d.onTertiaryContainer, background = c[13] ?: d.background, onBackground = c[14] ?: d.onBackground, surface = c[15] ?: d.surface, onSurface = c[16] ?: d.onSurface, surfaceVariant = c[17] ?: d.surfaceVariant, onSurfaceVariant = c[18] ?: d.onSurfaceVariant, inverseSurface = c[20] ?: d.inverseSurface, inverseOnSurface = c[21] ?: d.inverseOnSurface, surfaceTint = c[19] ?: c[0] ?: d.surfaceTint)
}
