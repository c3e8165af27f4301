// Shim: R8's name of LocalColorScheme (Kotlin-internal, public to Java).
package androidx.compose.material3;

import androidx.compose.runtime.ProvidableCompositionLocal;

public final class K_2 {
    public static final ProvidableCompositionLocal<ColorScheme> a_2 = ColorSchemeKt.getLocalColorScheme();
}
