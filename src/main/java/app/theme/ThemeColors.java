/*
 * Keeps palette colours as the packed longs that Compose's Color(long) builds from 0xAARRGGBB
 * literals, because Java sees the Color value class only as that long. Each value is computed
 * once, when the class loads. The default group has a primary, secondary and tertiary for each of
 * dark and light, six in all. The prime group has seven dark colours and one light colour.
 */
package app.theme;

import androidx.compose.ui.graphics.ColorKt;

/** Packed colours of the themes (default = the template's Purple/PurpleGrey/Pink 80 and 40). */
final class ThemeColors {
    static final long defaultDarkPrimary = ColorKt.Color(0xFFD0BCFFL);
    static final long defaultDarkSecondary = ColorKt.Color(0xFFCCC2DCL);
    static final long defaultDarkTertiary = ColorKt.Color(0xFFEFB8C8L);
    static final long defaultLightPrimary = ColorKt.Color(0xFF6650A4L);
    static final long defaultLightSecondary = ColorKt.Color(0xFF625B71L);
    static final long defaultLightTertiary = ColorKt.Color(0xFF7D5260L);
    static final long primeDarkPrimary = ColorKt.Color(0xFFE2C46BL);
    static final long primeDarkPrimaryAlt = ColorKt.Color(0xFF8FC9E8L);
    static final long primeDarkPrimaryContainer = ColorKt.Color(0xFF3A3636L);
    static final long primeDarkSecondary = ColorKt.Color(0xFFD6CFC4L);
    static final long primeDarkSecondaryContainer = ColorKt.Color(0xFF3F3B3BL);
    static final long primeDarkTertiary = ColorKt.Color(0xFFB8C8A0L);
    static final long primeDarkBackground = ColorKt.Color(0xFF292727L);
    static final long primeLightPrimaryAlt = ColorKt.Color(0xFF2E6B8FL);
}
