/*
 * Keeps a node's HoldHandle in step with attachment: attaching reads the current pinnable local
 * through StateActions kind 0 and swaps it in, and detaching releases it.
 */
package app.ui

import kotlin.jvm.internal.Ref
import modifier.BaseNode
import node.LocalConsumer
import node.NodeHelpers
import node.ReadObserver
import pinning.HoldHandle

class AttachableHandle : BaseNode(), LocalConsumer, ReadObserver {

    @JvmField
    var handle: HoldHandle? = null

    @JvmField
    var attached: Boolean = false

    override fun onAttach() {
        attached = true
        val ref = Ref.ObjectRef<Any?>()
        NodeHelpers.observeReads(this, StateActions(0, ref, this))
        val h = ref.element as HoldHandle?
        if (attached) {
            handle?.release()
            h?.acquire()
            handle = h
        }
    }

    override fun onDetach() { handle?.release(); handle = null; attached = false }
}
