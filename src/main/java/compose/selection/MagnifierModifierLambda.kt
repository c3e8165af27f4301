/*
 * Implements pointer and composition callbacks for the selection magnifier, with variant choosing
 * the behaviour. Variant 0 is a three-argument callback that starts a selection at a touch point.
 * Every other variant treats the arguments as a Modifier and a Composer and returns a magnifier
 * modifier. Variant 1 builds it for a MessageSelectionContainer target and any other non-zero
 * variant for a TextFieldSelectionManager target, so target must match variant or the casts fail.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)
package compose.selection

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.structuralEqualityPolicy
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntSize
import compose.foundation.SelectionCenterLambda

class MagnifierModifierLambda(val target: Any, val variant: Int) : Function3<Any?, Any?, Any?, Any> {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any {
        return when (variant) {
            // Starts a selection at the touched position
            0 -> {
                val layoutCoordinates = p1 as LayoutCoordinates
                val position = p2 as Offset
                val selectionMode = p3 as SelectionAdjustment
                val manager = target as MessageSelectionContainer
                // The touch is converted into container coordinates; when that yields null, the
                // touch is ignored and neither focus nor the toolbar changes.
                val start = manager.toContainerOffset(layoutCoordinates, position)
                if (start != null) {
                    manager.startSelection(start, start, null, false, selectionMode)
                    manager.focusRequester.requestFocus()
                    manager.hideToolbar()
                }
                Unit
            }
            else -> magnifierModifier(p1 as Modifier, p2 as Composer)
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun magnifierModifier(modifier: Modifier, composer: Composer): Modifier {
        when (variant) {
            1 -> {
                // Each startReplaceableGroup must be matched by an endReplaceableGroup on every
                // path. The outer group opened here closes only after animatedMagnifier returns.
                composer.startReplaceableGroup(-1914520728)
                val density = composer.consume(LocalDensity)
                composer.startReplaceableGroup(-492369756)
                // The size state is created on first composition and then read back from the slot
                // table, so the same MutableState survives recomposition.
                var sizeState = composer.rememberedValue()
                if (sizeState === Composer.Empty) {
                    sizeState = mutableStateOf(IntSize.Zero, structuralEqualityPolicy())
                    composer.updateRememberedValue(sizeState)
                }
                composer.endReplaceableGroup()
                val magnifierSize = sizeState as MutableState<IntSize>
                val magnifierCenter = SelectionCenterLambda(5, target as MessageSelectionContainer, magnifierSize)
                composer.startReplaceableGroup(511388516)
                // Using or rather than || keeps both changed calls running every time. Each call
                // consumes a slot, and short-circuiting would shift later slot reads.
                val changed = composer.changed(magnifierSize) or composer.changed(density)
                var platformMagnifier = composer.rememberedValue()
                // The platform magnifier is rebuilt when the size state or density changes;
                // otherwise the remembered one is reused.
                if (changed || platformMagnifier === Composer.Empty) {
                    platformMagnifier = PlatformMagnifierLambda(density, magnifierSize, 1)
                    composer.updateRememberedValue(platformMagnifier)
                }
                composer.endReplaceableGroup()
                val result = animatedMagnifier(
                    modifier,
                    magnifierCenter,
                    platformMagnifier as (() -> Offset) -> Modifier
                )
                composer.endReplaceableGroup()
                return result
            }
            else -> {
                // Follows the same sequence as variant 1, with different group keys, a
                // TextFieldSelectionManager target and different variants for the helper lambdas.
                composer.startReplaceableGroup(1980580247)
                val density = composer.consume(LocalDensity)
                composer.startReplaceableGroup(-492369756)
                var sizeState = composer.rememberedValue()
                if (sizeState === Composer.Empty) {
                    sizeState = mutableStateOf(IntSize.Zero, structuralEqualityPolicy())
                    composer.updateRememberedValue(sizeState)
                }
                composer.endReplaceableGroup()
                val magnifierSize = sizeState as MutableState<IntSize>
                val magnifierCenter = SelectionCenterLambda(6, target as TextFieldSelectionManager, magnifierSize)
                composer.startReplaceableGroup(511388516)
                val changed = composer.changed(magnifierSize) or composer.changed(density)
                var platformMagnifier = composer.rememberedValue()
                if (changed || platformMagnifier === Composer.Empty) {
                    platformMagnifier = PlatformMagnifierLambda(density, magnifierSize, 3)
                    composer.updateRememberedValue(platformMagnifier)
                }
                composer.endReplaceableGroup()
                val result = animatedMagnifier(
                    modifier,
                    magnifierCenter,
                    platformMagnifier as (() -> Offset) -> Modifier
                )
                composer.endReplaceableGroup()
                return result
            }
        }
    }
}
