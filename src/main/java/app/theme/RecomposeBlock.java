/*
 * Captures the theme flags, the content lambda and the original changed and default masks of one
 * ThemedContent call, so the recompose scope can replay that call with the same inputs.
 */
package app.theme;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/** Restarts ThemedSchemes.ThemedContent with its arguments when its scope recomposes. */
final class RecomposeBlock implements Function2<Composer, Integer, Unit> {
    private final boolean darkTheme, dynamicColor;
    private final Function2<? super Composer, ? super Integer, Unit> content;
    private final int changed, defaults;

    RecomposeBlock(boolean darkTheme, boolean dynamicColor, Function2<? super Composer, ? super Integer, Unit> content, int changed, int defaults) {
        this.darkTheme = darkTheme; this.dynamicColor = dynamicColor; this.content = content; this.changed = changed; this.defaults = defaults;
    }

    @Override
    public Unit invoke(Composer composer, Integer force) {
        // Setting bit 0 of changed before updateChangedFlags tells Compose this is a forced
        // re-run, so ThemedContent does not skip. The force argument itself is ignored; the stored
        // masks decide.
        ThemedSchemes.ThemedContent(darkTheme, dynamicColor, content, composer, RecomposeScopeImplKt.updateChangedFlags(changed | 1), defaults);
        return Unit.INSTANCE;
    }
}
