// Shim: R8's name of LayoutKt.modifierMaterializerOf (hidden from Kotlin).
package androidx.compose.ui.layout;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.SkippableUpdater;
import androidx.compose.ui.Modifier;
import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public final class a {
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Function3<SkippableUpdater<Object>, Composer, Integer, Unit> l(Modifier modifier) {
        return (Function3) LayoutKt.modifierMaterializerOf(modifier);
    }
}
