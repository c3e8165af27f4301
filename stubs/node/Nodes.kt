// Stands in for Compose's internal node-chain, layout-pass and semantics-node machinery.
package node

import graphics.DrawTarget
import layout.PinnableLocal
import modifier.BaseNode
import semantics.PropertySet
import vectors.NodeVector

interface LocalConsumer
interface ReadObserver
object NodeHelpers {
    /**
     * Ignores the node and returns one shared value; Compose resolves the local at the node's
     * place in the composition.
     */
    fun currentLocal(node: Any, local: PinnableLocal) = local.value
    fun pop(s: NodeVector?): BaseNode? = if (s == null || s.count == 0) null else s.items[--s.count]
    /**
     * Runs the block once without tracking its reads; Compose observes them and re-notifies on
     * change.
     */
    fun observeReads(node: Any, block: () -> Any?) { block() }
}
open class SemanticsSource(val merge: Boolean, val clear: Boolean, val write: (PropertySet) -> Unit) : BaseNode() {
    fun mergesDescendants() = merge; fun clearsSemantics() = clear; fun applyTo(p: PropertySet) = write(p)
}
open class DelegateHolder(var firstDelegate: BaseNode?) : BaseNode()
class NodeChain(val head: BaseNode, var tail: BaseNode?, val inner: Coordinator)
class ChildList(val items: Array<Any?>, val count: Int = items.size)
class PassDelegate { var previousOrder = 0; var order = 0; var state = 0; var unplaced = false; fun markUnplaced() { unplaced = true } }
class PassDelegates(val lookahead: PassDelegate?, val measurePass: PassDelegate)
class PassOwner(val layoutNode: LayoutTreeNode) { var lookaheadCounter = 0; var placeCounter = 0 }
enum class OwnerActions { LOOKAHEAD_BEFORE, LOOKAHEAD_AFTER, MEASURE_BEFORE, MEASURE_AFTER }
open class Pass(val owner: PassOwner) { var phase: OwnerActions? = null; fun forEachOwner(a: OwnerActions) { phase = a } }
class LookaheadPass(owner: PassOwner) : Pass(owner)
class MeasurePass(owner: PassOwner) : Pass(owner)
open class Coordinator(val onPlace: () -> Unit) { fun measured() = this; fun placeChildren() = onPlace() }
class LayerCoordinator { var drawnOn: DrawTarget? = null; fun drawContent(t: DrawTarget) { drawnOn = t } }
class NodeSemantics(val merged: Any, val unmerged: Any)
class LayoutNode(val semantics: NodeSemantics)
