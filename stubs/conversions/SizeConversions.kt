// Stands in for Compose's IntSize.toSize() on packed values.
package conversions

import support.Helpers

object SizeConversions { fun toSize(s: Long) = Helpers.pointOf((s shr 32).toFloat(), (s and 0xffffffffL).toFloat()) }
