// Stands in for foundation's internal overscroll effect, indication node and press-interaction effect.
package app.ui

import androidx.compose.foundation.interaction.InteractionSource
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.runtime.Composer
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import kotlin.coroutines.Continuation

class Effect { var width = -1; var height = -1; fun setSize(w: Int, h: Int) { width = w; height = h } }
class EdgeEffectOverscroll {
    var lastTextAreaBounds = 0L; var needsRedraw = false; var releasing = false
    val topEffect = Effect(); val bottomEffect = Effect(); val leftEffect = Effect(); val rightEffect = Effect()
    val topEffectNegation = Effect(); val bottomEffectNegation = Effect(); val leftEffectNegation = Effect(); val rightEffectNegation = Effect()
    fun invalidateOverscroll() { needsRedraw = true }
    /**
     * Here this only sets a flag, while foundation's effect releases each of its edge effects.
     */
    fun animateToRelease() { releasing = true }
}
class OverscrollGestureLambda(val owner: EdgeEffectOverscroll, val completion: Continuation<*>?)
interface Indication { fun rememberUpdatedInstance(source: InteractionSource, composer: Composer): Any }
class NoIndication : Indication {
    /**
     * Returns itself here, while foundation returns a separate no-op instance.
     */
    override fun rememberUpdatedInstance(source: InteractionSource, composer: Composer): Any = this
    companion object { @JvmField val INSTANCE = NoIndication() }
}
class IndicationModifier(val instance: Any) : Modifier.Element
class EffectLambda(val kind: Int, val state: MutableState<Any?>, val source: MutableInteractionSource) : (DisposableEffectScope) -> DisposableEffectResult {
    override fun invoke(scope: DisposableEffectScope) = scope.onDispose { (state.value as? PressInteraction.Press)?.let { source.tryEmit(PressInteraction.Cancel(it)) }; state.value = null }
}
