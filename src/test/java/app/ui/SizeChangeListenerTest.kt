/*
 * Checks that SizeChangeListener sizes the overscroll effects from a packed size and starts the
 * release only when the size changes. It also checks that StateCollectingLambda hands the gesture
 * loop a handler owned by the same overscroll.
 */
package app.ui

import androidx.compose.ui.input.pointer.PointerInputScope
import java.lang.reflect.Proxy
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import org.junit.*
import org.junit.Assert.*

class SizeChangeListenerTest {
    private val ov = EdgeEffectOverscroll()

    @Test fun newSizeResizesEffectsAndReleasesOnce() {
        // The high 32 bits hold 0x438, which is 1080, and the low bits hold 0x258, which is 600;
        // top effects take width by height, while right effects take height by width.
        val size = sizes.IntSize(0x0000043800000258); SizeChangeListener(ov)(size)
        assertEquals(listOf(1080, 600, 600, 1080, true), listOf(ov.topEffect.width, ov.topEffect.height, ov.rightEffectNegation.width, ov.rightEffectNegation.height, ov.releasing))
        ov.releasing = false; SizeChangeListener(ov)(size); assertFalse(ov.releasing)
    }

    @Test fun gestureLoopGetsTheOverscrollHandler() {
        val scope = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(PointerInputScope::class.java)) { _, _, _ -> null } as PointerInputScope
        assertEquals(Unit, StateCollectingLambda(ov, null)(scope, Continuation<Any?>(EmptyCoroutineContext) {}))
        assertSame(ov, (gestures.GestureLoops.collector as OverscrollGestureLambda).owner)
    }
}
