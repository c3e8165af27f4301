package compose.selection

import androidx.compose.ui.geometry.Offset

/**
 * Variant 0 always returns Unit. Every other variant requires block to return an Offset.
 */
class MagnifierCenterLambda(val variant: Int, val block: () -> Any?) : Function1<Any?, Any> {
    override fun invoke(argument: Any?): Any {
        return when (variant) {
            // Tap handler: ignores the position and runs the block
            0 -> {
                block()
                Unit
            }
            // Magnifier source center
            else -> block() as Offset
        }
    }
}
