/*
 * Builds a set of light and dark Material 3 colour schemes once, during static initialisation, and
 * wraps eight of them with dark and prime flags. ThemedContent is a composable that first resolves
 * its defaults: dark comes from the system night mode and dynamic colour is on. It then picks a
 * scheme and wraps the content in MaterialTheme with the shared typography. On API 31 and newer
 * with dynamic colour, the scheme comes from the system dynamic palette; otherwise it is the
 * current theme's scheme from the chat view model. The composable also registers a side effect
 * with the view and the chosen scheme, and hands a recompose block to the composer.
 */
package app.theme;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.runtime.EffectsKt;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.view.View;

import androidx.compose.material3.ColorScheme;
import androidx.compose.material3.MaterialThemeKt;
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;

import app.chat2.ChatScreenKt;
import app.ui.StateActions;

import kotlin.jvm.functions.Function2;

public abstract class ThemedSchemes {
    /**
     * Eight fixed schemes, one per combination of dark or light, prime or not, and base or
     * alternate. ThemedContent does not read them, because its non-dynamic path takes the scheme
     * from the chat view model's theme.
     */
    public static final ThemedColorScheme darkDefault;
    public static final ThemedColorScheme darkAlternate;
    public static final ThemedColorScheme darkPrimary;
    public static final ThemedColorScheme darkPrimaryAlt;
    public static final ThemedColorScheme lightDefault;
    public static final ThemedColorScheme lightAlternate;
    public static final ThemedColorScheme lightPrimary;
    public static final ThemedColorScheme lightPrimaryAlt;

    static {
        // The results of these three scheme builds are not used.
        ColorSchemeKt.darkColorScheme(ThemeColors.defaultDarkPrimary, 0L, 0L, 0L, 0L, ThemeColors.defaultDarkSecondary, 0L, 0L, 0L, ThemeColors.defaultDarkTertiary, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 536870366);
        ColorSchemeKt.lightColorScheme(ThemeColors.defaultLightPrimary, 0L, 0L, 0L, 0L, ThemeColors.defaultLightSecondary, 0L, 0L, 0L, ThemeColors.defaultLightTertiary, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 536870366);
        // The two prime dark schemes take identical arguments except the first: primeDarkPrimary
        // here and primeDarkPrimaryAlt three lines below.
        ColorScheme darkPrimaryScheme = ColorSchemeKt.darkColorScheme(ThemeColors.primeDarkPrimary, 0L, ThemeColors.primeDarkPrimaryContainer, 0L, 0L, ThemeColors.primeDarkSecondary, 0L, ThemeColors.primeDarkSecondaryContainer, 0L, ThemeColors.primeDarkTertiary, 0L, androidx.compose.ui.graphics.ColorKt.Color(4280887079L), 0L, ThemeColors.primeDarkBackground, 0L, ThemeColors.primeDarkBackground, 0L, ThemeColors.primeDarkSecondaryContainer, 0L, 0L, 0L, 0L, 536696154);
        ColorScheme lightPrimaryAltScheme = ColorSchemeKt.lightColorScheme(ThemeColors.primeLightPrimaryAlt, 0L, androidx.compose.ui.graphics.ColorKt.Color(4294638067L), 0L, 0L, androidx.compose.ui.graphics.ColorKt.Color(4292232705L), 0L, androidx.compose.ui.graphics.ColorKt.Color(4293980133L), 0L, androidx.compose.ui.graphics.ColorKt.Color(4292859321L), 0L, androidx.compose.ui.graphics.ColorKt.Color(4293716448L), 0L, androidx.compose.ui.graphics.ColorKt.Color(4294967295L), 0L, androidx.compose.ui.graphics.ColorKt.Color(4294967295L), 0L, androidx.compose.ui.graphics.ColorKt.Color(4294440951L), 0L, 0L, 0L, 0L, 536696154);
        ColorScheme lightPrimaryScheme = ColorSchemeKt.lightColorScheme(androidx.compose.ui.graphics.ColorKt.Color(3422552064L), 0L, androidx.compose.ui.graphics.ColorKt.Color(4294177522L), 0L, 0L, androidx.compose.ui.graphics.ColorKt.Color(4278190080L), 0L, androidx.compose.ui.graphics.ColorKt.Color(4293388263L), 0L, androidx.compose.ui.graphics.ColorKt.Color(4291347132L), 0L, androidx.compose.ui.graphics.ColorKt.Color(4293914607L), 0L, androidx.compose.ui.graphics.ColorKt.Color(4294967295L), 0L, androidx.compose.ui.graphics.ColorKt.Color(4294967295L), 0L, androidx.compose.ui.graphics.ColorKt.Color(4294046193L), 0L, 0L, 0L, 0L, 536696154);
        ColorScheme darkPrimaryAltScheme = ColorSchemeKt.darkColorScheme(ThemeColors.primeDarkPrimaryAlt, 0L, ThemeColors.primeDarkPrimaryContainer, 0L, 0L, ThemeColors.primeDarkSecondary, 0L, ThemeColors.primeDarkSecondaryContainer, 0L, ThemeColors.primeDarkTertiary, 0L, androidx.compose.ui.graphics.ColorKt.Color(4280887079L), 0L, ThemeColors.primeDarkBackground, 0L, ThemeColors.primeDarkBackground, 0L, ThemeColors.primeDarkSecondaryContainer, 0L, 0L, 0L, 0L, 536696154);
        ColorScheme lightDefaultScheme = ColorSchemeKt.lightColorScheme(androidx.compose.ui.graphics.ColorKt.Color(4282159869L), 0L, androidx.compose.ui.graphics.ColorKt.Color(4292208639L), 0L, 0L, androidx.compose.ui.graphics.ColorKt.Color(4279183431L), 0L, androidx.compose.ui.graphics.ColorKt.Color(4290500861L), 0L, androidx.compose.ui.graphics.ColorKt.Color(4290233560L), 0L, androidx.compose.ui.graphics.ColorKt.Color(4292469486L), 0L, androidx.compose.ui.graphics.ColorKt.Color(4293850623L), 0L, androidx.compose.ui.graphics.ColorKt.Color(4293850623L), 0L, androidx.compose.ui.graphics.ColorKt.Color(4293193212L), 0L, 0L, 0L, 0L, 536696154);
        ColorScheme lightAlternateScheme = ColorSchemeKt.lightColorScheme(androidx.compose.ui.graphics.ColorKt.Color(4294786108L), 0L, androidx.compose.ui.graphics.ColorKt.Color(4294829798L), 0L, 0L, androidx.compose.ui.graphics.ColorKt.Color(4282846991L), 0L, androidx.compose.ui.graphics.ColorKt.Color(4294825172L), 0L, androidx.compose.ui.graphics.ColorKt.Color(4289239963L), 0L, androidx.compose.ui.graphics.ColorKt.Color(4293516508L), 0L, androidx.compose.ui.graphics.ColorKt.Color(4294965753L), 0L, androidx.compose.ui.graphics.ColorKt.Color(4294965753L), 0L, androidx.compose.ui.graphics.ColorKt.Color(4294503917L), 0L, 0L, 0L, 0L, 536696154);
        ColorSchemeKt.lightColorScheme(androidx.compose.ui.graphics.ColorKt.Color(4284856129L), 0L, androidx.compose.ui.graphics.ColorKt.Color(4293588460L), 0L, 0L, androidx.compose.ui.graphics.ColorKt.Color(4278208271L), 0L, androidx.compose.ui.graphics.ColorKt.Color(4292667359L), 0L, androidx.compose.ui.graphics.ColorKt.Color(4278858002L), 0L, ThemeColors.primeDarkTertiary, 0L, androidx.compose.ui.graphics.ColorKt.Color(4294574074L), 0L, androidx.compose.ui.graphics.ColorKt.Color(4294574074L), 0L, 0L, 0L, 0L, 0L, 0L, 536827226);
        ColorScheme darkDefaultScheme = ColorSchemeKt.darkColorScheme(androidx.compose.ui.graphics.ColorKt.Color(4284275450L), 0L, androidx.compose.ui.graphics.ColorKt.Color(4280229663L), 0L, 0L, androidx.compose.ui.graphics.ColorKt.Color(4279183431L), 0L, androidx.compose.ui.graphics.ColorKt.Color(4281019179L), 0L, androidx.compose.ui.graphics.ColorKt.Color(4280823088L), 0L, androidx.compose.ui.graphics.ColorKt.Color(4282204482L), 0L, androidx.compose.ui.graphics.ColorKt.Color(4279900698L), 0L, androidx.compose.ui.graphics.ColorKt.Color(4279900698L), 0L, androidx.compose.ui.graphics.ColorKt.Color(4280558628L), 0L, 0L, 0L, 0L, 536696154);
        // Differs from the dark default scheme only in its first, tenth and twelfth colours and
        // shares every other argument with it.
        ColorScheme darkAlternateScheme = ColorSchemeKt.darkColorScheme(androidx.compose.ui.graphics.ColorKt.Color(4284415117L), 0L, androidx.compose.ui.graphics.ColorKt.Color(4280229663L), 0L, 0L, androidx.compose.ui.graphics.ColorKt.Color(4279183431L), 0L, androidx.compose.ui.graphics.ColorKt.Color(4281019179L), 0L, androidx.compose.ui.graphics.ColorKt.Color(4280758840L), 0L, androidx.compose.ui.graphics.ColorKt.Color(4282006845L), 0L, androidx.compose.ui.graphics.ColorKt.Color(4279900698L), 0L, androidx.compose.ui.graphics.ColorKt.Color(4279900698L), 0L, androidx.compose.ui.graphics.ColorKt.Color(4280558628L), 0L, 0L, 0L, 0L, 536696154);
        // Dark schemes get themeDark true and the Primary variants get prime true, so each of the
        // four flag pairings is used by exactly two objects.
        darkDefault = new ThemedColorScheme(darkDefaultScheme, true, false);
        darkAlternate = new ThemedColorScheme(darkAlternateScheme, true, false);
        darkPrimary = new ThemedColorScheme(darkPrimaryScheme, true, true);
        darkPrimaryAlt = new ThemedColorScheme(darkPrimaryAltScheme, true, true);
        lightDefault = new ThemedColorScheme(lightDefaultScheme, false, false);
        lightAlternate = new ThemedColorScheme(lightAlternateScheme, false, false);
        lightPrimary = new ThemedColorScheme(lightPrimaryScheme, false, true);
        lightPrimaryAlt = new ThemedColorScheme(lightPrimaryAltScheme, false, true);
    }

    /**
     * Bits 0 and 1 of defaults mark darkTheme and dynamicColor as omitted, and bit 2 marks
     * content. Changed carries the caller's per-parameter change status in three-bit fields at
     * bits 1–3, 4–6 and 7–9.
     */
    public static final void ThemedContent(boolean darkTheme, boolean dynamicColor, Function2<? super Composer, ? super Integer, kotlin.Unit> content, Composer composer, int changed, int defaults) {
        Intrinsics.checkNotNullParameter(content, "content");
        Composer composerImpl = composer;
        // Opens the restart group that endRestartGroup closes on every path, so any early return
        // added between the two would unbalance the composer.
        composerImpl.startRestartGroup(-214678670);
        // Compose change-tracking flags for the parameters
        int dirty;
        // A zero field means the caller supplied no change status, so it is computed here. The
        // field is 4 when darkTheme was passed and has changed, and 2 otherwise, including when
        // darkTheme is defaulted.
        if ((changed & 0xe) == 0) {
            int darkThemeFlags;
            if ((defaults & 1) == 0 && composerImpl.changed(darkTheme)) {
                darkThemeFlags = 4;
            } else {
                darkThemeFlags = 2;
            }
            dirty = darkThemeFlags | changed;
        } else {
            dirty = changed;
        }
        int dynamicColorDefault = defaults & 2;
        if (dynamicColorDefault != 0) {
            // A defaulted dynamicColor gets 0x30, which the skip test accepts just like the
            // unchanged value 16. Content follows the same pattern below, with 0x180 when
            // defaulted, 256 when changed and 128 when unchanged.
            dirty |= 0x30;
        } else if ((changed & 0x70) == 0) {
            dirty |= composerImpl.changed(dynamicColor) ? 32 : 16;
        }
        if ((defaults & 4) != 0) {
            dirty |= 0x180;
        } else if ((changed & 0x380) == 0) {
            dirty |= composerImpl.changed(content) ? 256 : 128;
        }
        // The mask keeps the low and high bit of each field plus bit 0, and 146 is 2 + 16 + 128.
        // Skipping therefore needs every field to read unchanged or defaulted, since 6, 0x30 and
        // 0x180 mask to the same values, and bit 0 must be clear. Example: changed content gives
        // 256, which masks to 0, so the sum is 18 and the body runs.
        if ((dirty & 0x2db) == 146 && composerImpl.getSkipping()) {
            composerImpl.skipToGroupEnd();
        } else {
            composerImpl.startDefaults();
            // With bit 0 of changed set and the stored defaults still valid, the default
            // expressions are not re-run and the values passed in are used as they are. A
            // defaulted darkTheme still has its change bits cleared.
            if ((changed & 1) != 0 && !composerImpl.getDefaultsInvalid()) {
                composerImpl.skipToGroupEnd();
                if ((defaults & 1) != 0) {
                    dirty &= ~0xe;
                }
            } else {
                if ((defaults & 1) != 0) {
                    // Follow the system night mode
                    if ((((Configuration) composerImpl.consume(AndroidCompositionLocals_androidKt.getLocalConfiguration())).uiMode & 0x30) == 32) {
                        darkTheme = true;
                    } else {
                        darkTheme = false;
                    }
                    // The value now comes from the configuration, not the caller, so its change
                    // bits are cleared and read as unknown.
                    dirty &= ~0xe;
                }
                if (dynamicColorDefault != 0) {
                    dynamicColor = true;
                }
            }
            composerImpl.endDefaults();
            composerImpl.startReplaceableGroup(779531804);
            ColorScheme colorScheme;
            // Dynamic schemes need API 31 or newer. Below that, or with dynamicColor false, the
            // fixed path runs.
            if (dynamicColor && Build.VERSION.SDK_INT >= 31) {
                Context context = (Context) composerImpl.consume(AndroidCompositionLocals_androidKt.getLocalContext());
                if (darkTheme) {
                    Intrinsics.checkNotNullParameter(context, "context");
                    colorScheme = androidx.compose.material3.DynamicTonalPaletteKt.dynamicDarkColorScheme(context);
                } else {
                    Intrinsics.checkNotNullParameter(context, "context");
                    colorScheme = androidx.compose.material3.DynamicTonalPaletteKt.dynamicLightColorScheme(context);
                }
            } else if (darkTheme) {
                // Both branches read the chat view model's current theme, so darkTheme does not
                // change the result on this path.
                colorScheme = ChatScreenKt.getChatViewModel().getTheme().scheme;
            } else {
                colorScheme = ChatScreenKt.getChatViewModel().getTheme().scheme;
            }
            composerImpl.endReplaceableGroup();
            View view = (View) composerImpl.consume(AndroidCompositionLocals_androidKt.getLocalView());
            composerImpl.startReplaceableGroup(779532168);
            // In edit mode the side effect is skipped. Otherwise SideEffect passes StateActions,
            // built with 21, the view and the chosen scheme, to run after each composition that
            // reaches here.
            if (!view.isInEditMode()) {
                EffectsKt.SideEffect((kotlin.jvm.functions.Function0) new StateActions(21, view, colorScheme), composerImpl, 0);
            }
            composerImpl.endReplaceableGroup();
            // The flags shift content's bits from 7–9 into MaterialTheme's fourth-parameter field
            // at bits 10–12 and mark typography, the third parameter, as static with 0x180. The
            // final 2 lets shapes take its default.
            MaterialThemeKt.MaterialTheme(colorScheme, null, AppTypography.typography, content, composerImpl, dirty << 3 & 0x1c00 | 0x180, 2);
        }
        // endRestartGroup returns null when nothing in the group can trigger recomposition.
        // Otherwise the scope receives a RecomposeBlock holding the resolved darkTheme and
        // dynamicColor, the content, and the original changed and defaults.
        ScopeUpdateScope recomposeScope = composerImpl.endRestartGroup();
        if (recomposeScope != null) {
            recomposeScope.updateScope(new RecomposeBlock(darkTheme, dynamicColor, content, changed, defaults));
        }
    }
}
