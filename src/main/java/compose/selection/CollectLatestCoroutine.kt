@file:Suppress("ILLEGAL_RESTRICTED_SUSPENDING_FUNCTION_CALL") // awaitEachGesture runs invoke inside its restricted scope
package compose.selection

import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass

class CollectLatestCoroutine(val onTap: (Offset) -> Any?) : suspend (AwaitPointerEventScope) -> Unit {
    // Waits for the pointer to go up and reports where it was released
    override suspend fun invoke(scope: AwaitPointerEventScope) {
        // Returns null when the gesture is cancelled, and then no tap is reported.
        val up = scope.waitForUpOrCancellation(PointerEventPass.Main)
        if (up != null) {
            onTap(up.position)
        }
    }
}
