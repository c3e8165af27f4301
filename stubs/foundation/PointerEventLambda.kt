// Stands in for foundation's internal press/hover pointer-input block of clickable.
package foundation

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * Empty body: no press is detected and nothing reaches source.
 */
class PointerEventLambda(val scope: CoroutineScope, val state: MutableState<*>, val source: MutableInteractionSource, val latest: State<*>, c: Continuation<*>?) :
    suspend (PointerInputScope) -> Unit { override suspend fun invoke(p: PointerInputScope) {} }
