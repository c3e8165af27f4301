// Stands in for Compose's internal CompositionScopedCoroutineScopeCanceller (rememberCoroutineScope's holder).
package runtime

import androidx.compose.runtime.RememberObserver
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

class CoroutineScopeHolder(val coroutineScope: CoroutineScope) : RememberObserver {
    /**
     * Cancels without the LeftCompositionCancellationException cause that Compose passes.
     */
    override fun onRemembered() {}; override fun onForgotten() = coroutineScope.cancel(); override fun onAbandoned() = coroutineScope.cancel()
}
