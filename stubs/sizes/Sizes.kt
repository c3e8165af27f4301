// Stands in for Compose's IntSize (packed value internal) and IntSize.toSize().
package sizes

import support.Helpers

class IntSize(val packedValue: Long)
object SizeMath { fun toFloatSize(s: Long) = Helpers.pointOf((s shr 32).toFloat(), (s and 0xffffffffL).toFloat()) }
