// Stands in for Compose's TextRange equality on packed ranges.
package textlayout

object Span { fun sameRange(a: Long, b: Long) = a == b }
