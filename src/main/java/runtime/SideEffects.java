/*
 * Every forwarder passes 0 as the changed flags. The effect forwarders take their lambdas as
 * Object and cast them to Function1 or Function2, so callers must supply the matching arity. The
 * two effects are keyed on one object: a new key disposes or cancels the running effect and starts
 * another. The coroutine scope gets an empty context, adding nothing to what the composition
 * provides.
 */
package runtime;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.EffectsKt;
import androidx.compose.runtime.SnapshotStateKt;
import androidx.compose.runtime.State;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/** Compose's effect and remembered-state calls in the explicit-composer form the decompiled code uses. */
public final class SideEffects {
    public static CoroutineScope createCompositionCoroutineScope(Composer c) { return EffectsKt.createCompositionCoroutineScope(EmptyCoroutineContext.INSTANCE, c); }
    public static void disposableEffect(Object key, Object effect, Composer c) { EffectsKt.DisposableEffect(key, (Function1) effect, c, 0); }
    public static State<Object> rememberUpdatedState(Object value, Composer c) { return SnapshotStateKt.rememberUpdatedState(value, c, 0); }
    public static void launchedEffect(Object key, Object block, Composer c) { EffectsKt.LaunchedEffect(key, (Function2) block, c, 0); }
}
