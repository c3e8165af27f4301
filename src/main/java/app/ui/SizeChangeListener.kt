/*
 * Keeps the overscroll edge effects of an EdgeEffectOverscroll sized to the measured area. When
 * the size differs from the stored one, it resizes all effects, then invalidates the overscroll
 * and animates it to release.
 */
package app.ui

import conversions.SizeConversions
import geometry.PackedSize
import sizes.IntSize
import kotlin.jvm.internal.Lambda

/** Resizes the edge effects whenever the measured size changes. */
class SizeChangeListener(
    val state: EdgeEffectOverscroll,
) : Lambda<Any>(1), Function1<Any?, Any> {

    override fun invoke(snapshot: Any?): Any {
        val packedForBounds = (snapshot as IntSize).packedValue
        val packedValue = SizeConversions.toSize(packedForBounds)
        // The comparison happens before the new bounds are stored, and the bounds are stored even
        // when unchanged.
        val shouldResize = !PackedSize.isSame(packedValue, state.lastTextAreaBounds)
        state.lastTextAreaBounds = SizeConversions.toSize(packedForBounds)
        if (shouldResize) {
            // The packed value holds the width in the high and the height in the low 32 bits.
            val width = (packedForBounds shr 32).toInt()
            // For a 1080 by 600 area, the packed value is 1080 shl 32 or 600. Shifting gives back
            // 1080 and masking gives 600.
            val height = (packedForBounds and 4294967295L).toInt()
            state.topEffect.setSize(width, height)
            state.bottomEffect.setSize(width, height)
            // The left and right effects take the two sizes in swapped order.
            state.leftEffect.setSize(height, width)
            state.rightEffect.setSize(height, width)
            state.topEffectNegation.setSize(width, height)
            state.bottomEffectNegation.setSize(width, height)
            state.leftEffectNegation.setSize(height, width)
            state.rightEffectNegation.setSize(height, width)
        }
        if (shouldResize) {
            state.invalidateOverscroll()
            state.animateToRelease()
        }
        return Unit
    }
}
