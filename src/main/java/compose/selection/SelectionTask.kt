/*
 * Runs one of three selection actions picked by variant: 0 shows the toolbar and clears the drag
 * state, 1 releases, and anything else copies and then releases.
 */
package compose.selection

class SelectionTask(val manager: MessageSelectionContainer, val variant: Int) : Function0<Unit> {
    override fun invoke() {
        perform()
    }

    fun perform() {
        when (variant) {
            0 -> {
                manager.showToolbar()
                manager.setDraggingHandle(null)
                manager.setDragPosition(null)
            }
            1 -> manager.release()
            else -> {
                manager.copy()
                manager.release()
            }
        }
    }
}
