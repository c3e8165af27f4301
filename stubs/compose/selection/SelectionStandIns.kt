// Stands in for foundation's internal SelectionManager, TextFieldSelectionManager, SelectionAdjustment and selection magnifier.
package compose.selection

import androidx.compose.foundation.magnifier
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntSize

interface SelectionAdjustment
class TextFieldSelectionManager
class FocusFlag { var focused = false; fun requestFocus() { focused = true } }
class MessageSelectionContainer(var containerOffset: Offset? = Offset.Zero, var text: String = "") {
    var start: Offset? = null; var end: Offset? = null; var toolbarShown = false; var handle: Any? = null; var dragAt: Offset? = null; var copied: String? = null
    val focusRequester = FocusFlag()
    fun toContainerOffset(c: LayoutCoordinates, p: Offset) = containerOffset?.let { p + it }
    fun startSelection(pos: Offset, prev: Offset?, prevSel: Any?, isStartHandle: Boolean, adj: SelectionAdjustment) { start = pos; end = prev ?: pos }
    fun updateSelection(new: Offset?, prev: Offset?, isStartHandle: Boolean, adj: SelectionAdjustment): Boolean {
        if (new == null || new == prev) return false
        if (isStartHandle) start = new else end = new
        return true
    }
    fun hideToolbar() { toolbarShown = false }
    fun showToolbar() { toolbarShown = true }
    fun setDraggingHandle(h: Any?) { handle = h }
    fun setDragPosition(p: Offset?) { dragAt = p }
    /**
     * Stores the whole text in copied, where the real manager puts only the selected text on the
     * clipboard.
     */
    fun copy() { copied = text }
    fun release() { start = null; end = null; toolbarShown = false }
}
class PlatformMagnifierLambda(val density: Density, val size: MutableState<IntSize>, val variant: Int) : (() -> Offset) -> Modifier {
    override fun invoke(center: () -> Offset) =
        Modifier.magnifier(sourceCenter = { center() }, onSizeChanged = { size.value = with(density) { IntSize(it.width.roundToPx(), it.height.roundToPx()) } })
}
fun animatedMagnifier(m: Modifier, center: () -> Any?, platform: (() -> Offset) -> Modifier) = m.then(platform { center() as Offset })
