// Stands in for Compose's StrokeJoin/StrokeCap value comparisons and ShaderBrush.
package paint

import android.graphics.Shader

object StrokeJoins { @JvmStatic fun matches(a: Int, b: Int) = a == b }
object StrokeCaps { @JvmStatic fun matches(a: Int, b: Int) = a == b }
class Brush(@JvmField val shader: Shader)
