// Stands in for Compose's Rect, Offset and Size, whose packed-value constructors are internal.
package geometry

import support.Helpers

data class Bounds(val l: Float, val t: Float, val r: Float, val b: Float) { fun center() = Helpers.pointOf((l + r) / 2, (t + b) / 2) }
data class Point(val packed: Long) {
    companion object {
        const val ZERO = 0L; const val UNSPECIFIED = 0x7FC000007FC00000L
        fun x(p: Long) = Float.fromBits((p shr 32).toInt()); fun y(p: Long) = Float.fromBits(p.toInt())
    }
}
data class PackedOffset(val packedValue: Long)
object PackedSize { fun isSame(a: Long, b: Long) = a == b }
