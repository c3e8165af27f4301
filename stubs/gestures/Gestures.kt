// Stands in for foundation's internal tap and overscroll gesture handling.
package gestures

import androidx.compose.ui.input.pointer.PointerInputScope
import kotlin.coroutines.Continuation

class TapInfo
class TapSource(val onTap: (TapInfo) -> Any?)
object GestureLoops {
    var collector: Any? = null; var result: Any? = Unit
    fun handleGestures(scope: PointerInputScope, collector: Any, cont: Continuation<*>): Any? { this.collector = collector; return result }
}
