// Stands in for foundation's internal SelectionManager, TextFieldSelectionManager and the selection magnifier's animation pieces.
package selection

import androidx.compose.animation.core.VectorConverter
import androidx.compose.animation.core.spring
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.geometry.Offset
import animation.Animatable
import bounds.Coords
import geometry.Bounds
import geometry.Point
import input.Content
import input.FieldValue
import kotlinx.coroutines.CoroutineScope
import support.Helpers
import textfield.DragHandle
import kotlin.coroutines.Continuation

class SelectionRange(val start: Long, val end: Long)
class SelectionController(var selection: SelectionRange?) { val draggingHandle = mutableStateOf<DragHandle?>(null); fun currentSelection() = selection }
class OffsetMap { fun toDisplay(i: Int) = i }
/**
 * One line of equal-width characters: with charWidth 10, offset 3 spans x 30 to 40, unlike real
 * text layout.
 */
class TextLayout(val length: Int, val charWidth: Float, val lineHeight: Float) {
    fun boundsAt(i: Int) = Bounds(charWidth * i, 0f, charWidth * (i + 1), lineHeight)
    fun lineAt(i: Int) = 0; fun lineStart(line: Int) = 0; fun lineEnd(line: Int, visibleEnd: Boolean) = length
    fun x(offset: Int) = charWidth * offset
}
class LayoutResult(val layout: TextLayout, val innerCoordinates: Coords?)
class LayoutState(val result: LayoutResult?, val delegate: Content?, val coordinates: Coords?) { fun layoutResult() = result }
class FieldSelectionController(var value: FieldValue, val state: LayoutState?, val offsetMap: OffsetMap = OffsetMap()) {
    val draggingHandle = mutableStateOf<DragHandle?>(null); val dragPosition = mutableStateOf<Point?>(null)
    fun fieldValue() = value
}
object MagnifierAnimation { val springSpec = spring<Offset>(); val offsetConverter: Any = Offset.VectorConverter; val displacementThreshold = Helpers.pointOf(0.01f, 0.01f) }
/**
 * Copies the current target once with no spring, where the magnifier keeps animating toward each
 * new target.
 */
class MagnifierAnimationLambda(val state: State<*>, val anim: Animatable, c: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) { anim.internalState.value = state.value }
}
class AnimatedValueLambda(val s: Any, val k: Int) : () -> Any? { override fun invoke() = (s as State<*>).value }
