// Stands in for foundation's internal selection-handle position helpers.
package common

import selection.SelectionController
import selection.TextLayout

object Shared {
    fun handlePosition(m: SelectionController, size: Long, anchor: Long, isStart: Boolean) = anchor
    fun horizontalPosition(l: TextLayout, offset: Int, isStart: Boolean, rightward: Boolean) = l.x(offset)
}
