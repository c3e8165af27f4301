/*
 * Checks that AttachableHandle pins the handle held in PinnableLocal.LOCAL at each attach, unpins
 * the earlier one when attached again, and unpins on detach.
 */
package app.ui

import layout.PinnableLocal
import org.junit.*
import org.junit.Assert.*
import pinning.HoldHandle

class AttachableHandleTest {
    @Test fun pinsTheCurrentHandleUntilReplacedOrDetached() {
        val h1 = HoldHandle(); val h2 = HoldHandle(); val n = AttachableHandle()
        PinnableLocal.LOCAL.value = h1; n.onAttach(); assertEquals(1, h1.pins)
        PinnableLocal.LOCAL.value = h2; n.onAttach(); assertEquals(listOf(0, 1), listOf(h1.pins, h2.pins))
        n.onDetach(); assertEquals(0, h2.pins)
    }
}
