// Shim: ComposeUiNode's node factory and setters (Kotlin-internal, public to Java).
package node;

import androidx.compose.ui.node.ComposeUiNode;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * Exposes ComposeUiNode's constructor and setter functions as static fields typed over Object, so
 * Java layout code can hand them to a composer. The raw casts remove the generic types, so a
 * mismatched node or value surfaces as a ClassCastException when the function runs.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public final class NodeUpdaters {
    public static final Function0<Object> createNode = (Function0) ComposeUiNode.Companion.getConstructor();
    public static final Function2<Object, Object, Unit> setMeasurePolicy = (Function2) ComposeUiNode.Companion.getSetMeasurePolicy();
    public static final Function2<Object, Object, Unit> setCompositionLocalMap = (Function2) ComposeUiNode.Companion.getSetResolvedCompositionLocals();
    public static final Function2<Object, Object, Unit> setCompositeKeyHash = (Function2) ComposeUiNode.Companion.getSetCompositeKeyHash();
}
