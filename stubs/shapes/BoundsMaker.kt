// Stands in for Compose's Rect(offset, size) on packed values.
package shapes

import geometry.Bounds
import geometry.Point

object BoundsMaker { fun of(o: Long, s: Long) = Bounds(Point.x(o), Point.y(o), Point.x(o) + Point.x(s), Point.y(o) + Point.y(s)) }
