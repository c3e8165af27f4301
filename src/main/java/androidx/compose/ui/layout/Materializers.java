// Shim: LayoutKt.modifierMaterializerOf (hidden from Kotlin).
package androidx.compose.ui.layout;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.SkippableUpdater;
import androidx.compose.ui.Modifier;
import kotlin.Unit;
import kotlin.jvm.functions.Function3;

/**
 * Java callers reach the layout materializer through this class.
 */
public final class Materializers {
    /**
     * The raw cast is checked at run time only for being a Function3. Its type arguments are never
     * checked.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Function3<SkippableUpdater<Object>, Composer, Integer, Unit> modifierMaterializerOf(Modifier modifier) {
        return (Function3) LayoutKt.modifierMaterializerOf(modifier);
    }
}
