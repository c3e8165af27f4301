// Stands in for Compose's DrawStyle, Fill and Stroke (Java cannot read Stroke's join and cap).
package drawstyle

abstract class PaintStyle
object Fill : PaintStyle()
class Stroke(@JvmField val width: Float, @JvmField val miter: Float, @JvmField val join: Int, @JvmField val cap: Int, @JvmField val pathEffect: android.graphics.PathEffect? = null) : PaintStyle()
