package app.ui

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.node.a
import descriptors.*
import geometry.*
import input.*
import json.*
import kotlin.jvm.internal.Ref
import node.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import selection.*
import support.Helpers.pointOf
import textfield.*

@RunWith(RobolectricTestRunner::class)
class StateActionsTest {
    enum class E { A, B }
    private fun act(k: Int, a: Any?, b: Any?) = StateActions(k, a, b).invoke()
    private fun desc(n: List<String>, ann: (Int) -> List<Any> = { emptyList() }) = object : Descriptor {
        override fun kind() = EnumKindMarker.INSTANCE; override fun elementCount() = n.size
        override fun elementAnnotations(i: Int): Any = ann(i); override fun elementName(i: Int) = n[i] }

    @Test fun scrollValueFromAnchorAndOffset() = assertEquals(2.5f, act(1, { scroll.ScrollSourceImpl(0f) }, scroll.ScrollOwner(scroll.ScrollPosition(false, scroll.Anchor(2), 50000))))

    @Test fun defaultBoundsAreTheCoordinatesSize() = assertEquals(Bounds(0f, 0f, 100f, 50f), act(2, null, bounds.BoundsProvider(bounds.Coords((100L shl 32) or 50L))))

    @Test fun fieldValueSyncReplacesOnlyAChangedSelection() {
        val v0 = FieldValue(Content("a"), 1L); val hold = mutableStateOf<Any?>(v0)
        act(3, FieldValue(Content("b"), 1L), hold); assertSame(v0, hold.value)
        val v2 = FieldValue(Content("b"), 2L); act(3, v2, hold); assertSame(v2, hold.value)
    }

    @Test fun imeActionRunsTheFieldCallback() {
        var ime: Any? = null; assertEquals(true, act(4, FieldState { ime = it }, ImeConfig(7))); assertEquals(ImeAction(7), ime)
    }

    @Test fun handlePositions() {
        val sc = SelectionController(SelectionRange(7L, 9L)); sc.draggingHandle.value = DragHandle.SelectionEnd
        assertEquals(Point(9L), act(5, sc, mutableStateOf(units.PackedSize(0L))))
        val fsc = FieldSelectionController(FieldValue(Content("hello"), 3L), LayoutState(LayoutResult(TextLayout(5, 10f, 40f), bounds.Coords(0)), Content("hello"), bounds.Coords(0)))
        fsc.draggingHandle.value = DragHandle.SelectionStart; fsc.dragPosition.value = Point(pointOf(12f, 30f))
        assertEquals(Point(pointOf(12f, 20f)), act(6, fsc, mutableStateOf(units.PackedSize(200L shl 32))))
    }

    @Test fun tapFocusAndLayerDrawHandOnTheirArgument() {
        val ti = gestures.TapInfo(); var tapped: Any? = null; act(7, gestures.TapSource { tapped = it }, ti); assertSame(ti, tapped)
        val r = Ref.ObjectRef<Any?>(); act(8, r, focus.TargetNode("p")); assertEquals("p", r.element)
        val dt = graphics.DrawTarget(); val lc = LayerCoordinator(); act(13, lc, dt); assertSame(dt, lc.drawnOn)
    }

    @Test fun mergingSemanticsNodeStartsANewSet() {
        val src = SemanticsSource(true, false) { it.values["a"] = 1 }.apply { kindSet = 8 }
        val ln = a(NodeChain(modifier.BaseNode().apply { childKinds = 8 }, src, Coordinator {}), PassDelegates(null, PassDelegate()))
        val ref = Ref.ObjectRef<Any?>().apply { element = semantics.PropertySet() }
        act(10, ref, ln); val set = ref.element as semantics.PropertySet; assertTrue(set.merging); assertEquals(1, set.values["a"])
    }

    @Test fun passesMarkUnplacedChildren() {
        val c0 = PassDelegate().apply { state = 2 }; val c1 = PassDelegate().apply { order = 1; state = 2 }
        val chain = NodeChain(modifier.BaseNode(), null, Coordinator { c0.order = 0 })
        val parent = a(chain, PassDelegates(null, PassDelegate()), ChildList(arrayOf(a(chain, PassDelegates(c0, c0)), a(chain, PassDelegates(c1, c1)))))
        val lp = LookaheadPass(PassOwner(parent)); act(11, lp, chain.inner)
        assertFalse(c0.unplaced); assertTrue(c1.unplaced); assertEquals(3, c1.state); assertEquals(OwnerActions.LOOKAHEAD_AFTER, lp.phase)
        c0.state = 2; c1.unplaced = false; c1.order = 1
        act(12, MeasurePass(PassOwner(parent)), a(chain, PassDelegates(null, PassDelegate()))); assertTrue(c1.unplaced); assertTrue(parent.zSortInvalid)
    }

    @Test fun dataStoreFile() {
        val ctx = RuntimeEnvironment.getApplication()
        assertEquals(java.io.File(ctx.filesDir, "datastore/x.preferences_pb"), act(14, ctx, prefs.StoreInfo("x")))
    }

    @Test fun clearFocusThenCallback() {
        val log = mutableListOf<String>()
        val fm = object : FocusManager { override fun clearFocus(force: Boolean) { log += "clear" }; override fun moveFocus(focusDirection: FocusDirection) = false }
        act(20, fm, { log += "cb" }); assertEquals(listOf("clear", "cb"), log)
    }

    @Test fun serializersAndEnumDescriptors() {
        val vc = object : codec.ValueCodec {}; assertEquals(serial.WrappedCodec(vc), act(23, serial.ProviderEntry { vc }, types.TypeArgs()))
        assertEquals(listOf("A", "B"), (act(24, serial.EnumCodec(E.values()), "E") as serial.EnumLayout).names)
        assertEquals(listOf("A", "B"), (act(25, "E", serial.EnumCodec(E.values())) as serial.EnumLayout).names)
        assertEquals(0, (act(27, desc(listOf()), "x") as Array<*>).size)
    }

    @Test fun alternateNameMap() {
        val d = desc(listOf("Red", "Green")) { if (it == 0) listOf(AlternateNames("r", "ROUGE")) else emptyList() }
        assertEquals(mapOf("r" to 0, "rouge" to 0, "red" to 0, "green" to 1), act(26, d, JsonFormat(JsonConfig(true))))
        assertSame(emptyMap<String, Int>(), act(26, desc(listOf("Red")), JsonFormat(JsonConfig(false))))
    }
}
