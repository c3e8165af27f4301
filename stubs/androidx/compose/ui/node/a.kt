// Stands in for Compose's internal LayoutNode under its obfuscated name.
package androidx.compose.ui.node

import node.ChildList
import node.NodeChain
import node.PassDelegates

class a(val F: NodeChain, val G: PassDelegates, val children: ChildList = ChildList(arrayOf())) {
    var zSortInvalid = false; var layerInvalid = false
    fun s() = children
    fun q() = G.measurePass.order
    fun G() { zSortInvalid = true }
    fun v() { layerInvalid = true }
}
