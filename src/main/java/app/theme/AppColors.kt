package app.theme

import androidx.compose.ui.graphics.Color

/** Fill of the PLUS badge in the dark and the light themes. */
object AppColors {
    val plusBadgeDark = Color(0xFFB8860B)
    val plusBadgeLight = Color(0xFFFFC107)
}
