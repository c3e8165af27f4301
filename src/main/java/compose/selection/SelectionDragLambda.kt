/*
 * Adapts a handle-drag callback to the selection container. Both the new and previous pointer
 * positions are converted into container coordinates, and the Boolean from updateSelection is
 * returned to the caller unchanged.
 */
package compose.selection

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.LayoutCoordinates

class SelectionDragLambda(val manager: MessageSelectionContainer) :
    Function5<LayoutCoordinates, Offset, Offset, Boolean, SelectionAdjustment, Boolean> {
    override fun invoke(
        layoutCoordinates: LayoutCoordinates,
        newPosition: Offset,
        previousPosition: Offset,
        isStartHandle: Boolean,
        selectionMode: SelectionAdjustment
    ): Boolean {
        return manager.updateSelection(
            manager.toContainerOffset(layoutCoordinates, newPosition),
            manager.toContainerOffset(layoutCoordinates, previousPosition),
            isStartHandle,
            selectionMode
        )
    }
}
