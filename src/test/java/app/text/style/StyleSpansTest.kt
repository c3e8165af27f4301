/*
 * Checks the two paint spans on a TextPaint. PaintStyleSpan applies a stroke or fill setting.
 * ShaderAlphaSpan applies alpha at once but a shader only after a color is set.
 */
package app.text.style

import android.graphics.*
import android.text.TextPaint
import drawstyle.*
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class) @GraphicsMode(GraphicsMode.Mode.NATIVE)
class StyleSpansTest {
    @Test fun strokeOrFillStyle() {
        // Starts with a dash effect so the test can see a later stroke clear it.
        val p = TextPaint().apply { pathEffect = DashPathEffect(floatArrayOf(1f, 1f), 0f) }
        val dash = DashPathEffect(floatArrayOf(4f, 2f), 0f)
        PaintStyleSpan(Stroke(4f, 2f, 1, 2, dash)).updateDrawState(p)
        // The ints pick enum entries by ordinal: join 1 is ROUND and cap 2 is SQUARE.
        assertEquals(listOf(Paint.Style.STROKE, 4f, 2f, Paint.Join.ROUND, Paint.Cap.SQUARE, dash), listOf(p.style, p.strokeWidth, p.strokeMiter, p.strokeJoin, p.strokeCap, p.pathEffect))
        // A Stroke without an effect sets pathEffect to null instead of leaving the old one.
        PaintStyleSpan(Stroke(4f, 2f, 1, 2)).updateDrawState(p); assertNull(p.pathEffect)
        PaintStyleSpan(Fill).updateDrawState(p); assertEquals(Paint.Style.FILL, p.style)
    }

    @Test fun alphaThenShaderOnceColorIsSet() {
        val sh = LinearGradient(0f, 0f, 1f, 1f, 0, 1, Shader.TileMode.CLAMP); val p = TextPaint(); val s = ShaderAlphaSpan(paint.Brush(sh), 0.2f)
        // Alpha 0.2 gives 0.2 × 255 = 51, and there is no shader yet because color is unset.
        s.updateDrawState(p); assertEquals(51, p.alpha); assertNull(p.shader)
        // The same shader instance is installed, not a copy.
        s.color = 5L; s.updateDrawState(p); assertSame(sh, p.shader)
    }
}
