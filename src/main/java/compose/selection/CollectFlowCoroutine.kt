/*
 * Installs a gesture loop that waits for each release and then runs onClear, ignoring the
 * position; a cancelled gesture runs nothing.
 */
package compose.selection

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.ui.input.pointer.PointerInputScope

class CollectFlowCoroutine(val manager: MessageSelectionContainer, val onClear: () -> Any?) :
    suspend (PointerInputScope) -> Unit {
    override suspend fun invoke(scope: PointerInputScope) {
        val onTap = MagnifierCenterLambda(0, onClear)
        scope.awaitEachGesture(CollectLatestCoroutine(onTap))
    }
}
