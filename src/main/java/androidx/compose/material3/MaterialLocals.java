// Shim: LocalColorScheme (Kotlin-internal, public to Java).
package androidx.compose.material3;

import androidx.compose.runtime.ProvidableCompositionLocal;

public final class MaterialLocals {
    public static final ProvidableCompositionLocal<ColorScheme> LocalColorScheme = ColorSchemeKt.getLocalColorScheme();
}
