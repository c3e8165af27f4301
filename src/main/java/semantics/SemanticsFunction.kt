package semantics

import node.LayoutNode
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import kotlin.jvm.internal.Lambda

/**
 * Each kind expects its own argument type, and the casts below throw on a mismatch.
 */
class SemanticsFunction(@JvmField val flag: Boolean, @JvmField val kind: Int) : Lambda<Any>(1), (Any) -> Any {
    override fun invoke(o: Any): Any {
        return when (kind) {
            // kind 0: writes the flag into the semantics receiver
            0 -> {
                // Kind 0 needs a SemanticsPropertyReceiver and returns Unit.
                val receiver = o as SemanticsPropertyReceiver
                receiver.selected = flag
                Unit
            }
            // any other kind: picks one of the node's two entries depending on the flag
            else -> {
                // Any nonzero kind needs a LayoutNode.
                val node = o as LayoutNode
                val semantics = node.semantics
                if (flag) semantics.merged else semantics.unmerged
            }
        }
    }
}
