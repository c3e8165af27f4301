/*
 * Runs ComposeContentLambda by its integer case: cases 0 to 2 inside a Compose test host with a
 * modifier and the current composer, and case 3 directly with a span style and a character range.
 * It then checks what the built modifiers hold and the typeface span left on the text.
 */
package app.ui

import android.graphics.Typeface
import android.text.SpannableString
import android.text.style.TypefaceSpan
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.*
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.InspectableValue
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.*
import foundation.PointerEventLambda
import geometry.PackedOffset
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ComposeContentLambdaTest {
    @get:Rule val rule = createComposeRule()

    @Test fun casesZeroToTwoBuildTheirModifiers() {
        val src = MutableInteractionSource(); val onPress = { _: Any? -> }; val mark = IndicationModifier(0)
        val out = arrayOfNulls<Any>(4)
        rule.setContent {
            // Case 0 with a null indication is expected to give a modifier holding NoIndication's
            // shared instance.
            out[0] = ComposeContentLambda(0, null, src).invoke(Modifier, currentComposer, 0)
            out[1] = ComposeContentLambda(1, onPress, src).invoke(Modifier, currentComposer, 0)
            // Case 2 calls its second lambda with a function that yields the first lambda's offset
            // and returns that result; out[3] keeps the function so the test can call it later.
            out[2] = ComposeContentLambda(2, { PackedOffset(5L) }, { f: Any? -> out[3] = f; mark }).invoke(Modifier, currentComposer, 0)
        }
        rule.waitForIdle()
        assertSame(NoIndication.INSTANCE, (out[0] as IndicationModifier).instance)
        // Case 1's modifier is read through its inspector properties, keyed by name.
        val p = (out[1] as InspectableValue).inspectableElements.associate { it.name to it.value }
        val h = p["pointerInputHandler"] as PointerEventLambda
        assertSame(src, p["key1"]); assertSame(src, h.source); assertSame(onPress, h.latest.value)
        assertSame(mark, out[2]); assertEquals(PackedOffset(5L), (out[3] as () -> Any?)())
    }

    @Test fun caseThreeSpansTheResolvedTypeface() {
        val sp = SpannableString("hello"); var args: List<Any?>? = null
        ComposeContentLambda(3, sp, { a: Any?, b: Any?, c: Any?, d: Any? -> args = listOf(a, b, c, d); Typeface.MONOSPACE })
            .invoke(SpanStyle(fontStyle = FontStyle.Italic), 1, 4)
        // Only italic was set, so the lambda gets a null family, normal weight and synthesis All,
        // and the span covers 1 to 4 with the returned typeface.
        assertEquals(listOf(null, FontWeight.Normal, FontStyle.Italic, FontSynthesis.All), args)
        val s = sp.getSpans(0, 5, TypefaceSpan::class.java).single()
        assertEquals(listOf(1, 4, Typeface.MONOSPACE), listOf(sp.getSpanStart(s), sp.getSpanEnd(s), s.typeface))
    }
}
