// Stands in for Compose's internal LayoutNode: its node chain, pass delegates, children and invalidation flags.
package node

class LayoutTreeNode(val nodes: NodeChain, val layoutDelegate: PassDelegates, val children: ChildList = ChildList(arrayOf())) {
    var zSortInvalid = false; var layerInvalid = false
    fun placeOrder() = layoutDelegate.measurePass.order
    fun invalidateZSort() { zSortInvalid = true }
    fun invalidateLayer() { layerInvalid = true }
}
