// Stands in for Compose's Color value class (Java cannot construct it).
package color

class Color(@JvmField val value: Long) { companion object { const val UNSPECIFIED = 16L; @JvmStatic fun equalsValue(a: Long, b: Long) = a == b } }
