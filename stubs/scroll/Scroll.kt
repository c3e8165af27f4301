// Stands in for Compose's lazy-list scroll state pieces read by the scroll-axis semantics.
package scroll

interface ScrollSource
class ScrollSourceImpl(val f: Float) : ScrollSource { fun fraction() = f }
class Anchor(val v: Int) { fun value() = v }
class ScrollPosition(val src: Boolean, val anchor: Anchor, val off: Int) { fun usesSource() = src; fun offset() = off }
class ScrollOwner(val position: ScrollPosition)
