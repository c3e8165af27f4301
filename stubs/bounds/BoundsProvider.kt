// Stands in for Compose's LayoutCoordinates and the node that provides them.
package bounds

import geometry.Point
import support.Helpers

class Coords(val packedSize: Long, val x: Float = 0f, val y: Float = 0f) {
    fun size() = packedSize
    fun positionOf(other: Coords, p: Long) = Helpers.pointOf(Point.x(p) + other.x - x, Point.y(p) + other.y - y)
}
class BoundsProvider(val c: Coords?) { fun coordinates() = c }
