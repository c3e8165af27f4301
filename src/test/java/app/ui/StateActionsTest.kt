/*
 * Exercises StateActions, which picks its work by an integer kind and two arguments; each test
 * covers one kind or a related group and checks the returned value or the effect on the arguments.
 * act builds the action and invokes it at once, and desc builds an enum-kind descriptor whose
 * element names and annotations the test supplies.
 */
package app.ui

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.focus.*
import node.LayoutTreeNode
import bounds.*
import descriptors.*
import focus.TargetNode
import geometry.*
import gestures.*
import input.*
import json.*
import kotlin.jvm.internal.Ref
import node.*
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import scroll.*
import selection.*
import semantics.PropertySet
import serial.*
import support.Helpers.pointOf
import textfield.*
import units.PackedSize

@RunWith(RobolectricTestRunner::class)
class StateActionsTest {
    enum class E { A, B }
    private fun act(k: Int, a: Any?, b: Any?) = StateActions(k, a, b).invoke()
    private fun desc(vararg n: String, ann: (Int) -> Any = { listOf<Any>() }) = object : Descriptor {
        override fun kind() = EnumKindMarker.INSTANCE; override fun elementCount() = n.size
        override fun elementAnnotations(i: Int) = ann(i); override fun elementName(i: Int) = n[i] }

    @Test fun scrollValue() = assertEquals(2.5f, act(1, { ScrollSourceImpl(0f) }, ScrollOwner(ScrollPosition(false, Anchor(2), 50000))))

    /**
     * Kind 2 with no first argument gives bounds from the origin to the packed size, with width
     * 100 from the high 32 bits and height 50 from the low bits.
     */
    @Test fun defaultBounds() = assertEquals(Bounds(0f, 0f, 100f, 50f), act(2, null, BoundsProvider(Coords((100L shl 32) or 50))))

    /**
     * Kind 3 leaves v0 in place when only the text differs and the second field stays 1, and
     * installs v2 once that field changes to 2.
     */
    @Test fun fieldValueSyncOnlyOnChange() {
        val v0 = FieldValue(Content("a"), 1); val h = mutableStateOf<Any?>(v0)
        act(3, FieldValue(Content("b"), 1), h); assertSame(v0, h.value)
        val v2 = FieldValue(Content("b"), 2); act(3, v2, h); assertSame(v2, h.value)
    }

    @Test fun imeAction() { var ime: Any? = null; assertEquals(true, act(4, FieldState { ime = it }, ImeConfig(7))); assertEquals(ImeAction(7), ime) }

    @Test fun handlePositions() {
        val sc = SelectionController(SelectionRange(7, 9)); sc.draggingHandle.value = DragHandle.SelectionEnd
        assertEquals(Point(9), act(5, sc, mutableStateOf(PackedSize(0))))
        // Kind 6 reads the text field's drag position; the expected point keeps x at 12 but has y
        // 20 rather than the dragged 30.
        val f = FieldSelectionController(FieldValue(Content("hello"), 3), LayoutState(LayoutResult(TextLayout(5, 10f, 40f), Coords(0)), Content("hello"), Coords(0)))
        f.draggingHandle.value = DragHandle.SelectionStart; f.dragPosition.value = Point(pointOf(12f, 30f))
        assertEquals(Point(pointOf(12f, 20f)), act(6, f, mutableStateOf(PackedSize(200L shl 32))))
    }

    /**
     * Kinds 7, 8 and 13 pass the second argument on: to the tap callback, as the target's string
     * into the ref, and as the target the layer coordinator draws on.
     */
    @Test fun tapFocusReadAndLayerDraw() {
        val ti = TapInfo(); var t: Any? = null; act(7, TapSource { t = it }, ti); assertSame(ti, t)
        val r = Ref.ObjectRef<Any?>(); act(8, r, TargetNode("p")); assertEquals("p", r.element)
        val dt = graphics.DrawTarget(); val lc = LayerCoordinator(); act(13, lc, dt); assertSame(dt, lc.drawnOn)
    }

    /**
     * Kind 10 collects semantics from a node whose head has childKinds 8 and whose semantics node
     * has kindSet 8. A merging block's entry joins the set already in the ref, while a clearing
     * block leaves only its own entry.
     */
    @Test fun semanticsCollection() {
        fun collect(merge: Boolean, clear: Boolean): PropertySet {
            val src = SemanticsSource(merge, clear) { it.values["a"] = 1 }.apply { kindSet = 8 }
            val r = Ref.ObjectRef<Any?>().apply { element = PropertySet().apply { values["old"] = 0 } }
            act(10, r, LayoutTreeNode(NodeChain(modifier.BaseNode().apply { childKinds = 8 }, src, Coordinator {}), PassDelegates(null, PassDelegate())))
            return r.element as PropertySet
        }
        val m = collect(true, false); assertEquals(listOf(true, false, mapOf("old" to 0, "a" to 1)), listOf(m.merging, m.clearing, m.values))
        val c = collect(false, true); assertEquals(listOf(false, true, mapOf("a" to 1)), listOf(c.merging, c.clearing, c.values))
    }

    /**
     * Kind 11 runs the inner coordinator's block, which resets c0's order to 0. Afterwards c0 is
     * expected placed, c1 with order 1 unplaced with state 3, and the pass in LOOKAHEAD_AFTER.
     */
    @Test fun lookaheadAndMeasurePlacement() {
        val c0 = PassDelegate().apply { state = 2 }; val c1 = PassDelegate().apply { order = 1; state = 2 }
        val ch = NodeChain(modifier.BaseNode(), null, Coordinator { c0.order = 0 })
        val p = LayoutTreeNode(ch, PassDelegates(null, PassDelegate()), ChildList(arrayOf(LayoutTreeNode(ch, PassDelegates(c0, c0)), LayoutTreeNode(ch, PassDelegates(c1, c1)))))
        val lp = LookaheadPass(PassOwner(p)); act(11, lp, ch.inner)
        assertEquals(listOf(false, true, 3, OwnerActions.LOOKAHEAD_AFTER), listOf(c0.unplaced, c1.unplaced, c1.state, lp.phase))
        // After the same child state is restored, kind 12 is expected to mark c1 unplaced again
        // and the parent's z order invalid.
        c0.state = 2; c1.unplaced = false; c1.order = 1
        act(12, MeasurePass(PassOwner(p)), LayoutTreeNode(ch, PassDelegates(null, PassDelegate()))); assertTrue(c1.unplaced && p.zSortInvalid)
    }

    @Test fun dataStoreFile() = RuntimeEnvironment.getApplication().let { assertEquals(java.io.File(it.filesDir, "datastore/x.preferences_pb"), act(14, it, prefs.StoreInfo("x"))) }

    /**
     * Kind 20 clears focus before the callback runs, as the log order shows.
     */
    @Test fun clearFocusThenCallback() {
        val log = mutableListOf<String>()
        act(20, object : FocusManager { override fun clearFocus(force: Boolean) { log += "f" }; override fun moveFocus(focusDirection: FocusDirection) = false }, { log += "cb" })
        assertEquals(listOf("f", "cb"), log)
    }

    /**
     * A provider's codec comes back wrapped, an enum codec and name in either order give a layout
     * of the constant names, and a descriptor with no elements gives an empty array.
     */
    @Test fun serializersAndDescriptors() {
        val vc = object : codec.ValueCodec {}; assertEquals(WrappedCodec(vc), act(23, ProviderEntry { vc }, types.TypeArgs()))
        assertEquals(listOf("A", "B"), (act(24, EnumCodec(E.values()), "E") as EnumLayout).names)
        assertEquals(listOf("A", "B"), (act(25, "E", EnumCodec(E.values())) as EnumLayout).names)
        assertEquals(0, (act(27, desc(), "x") as Array<*>).size)
    }

    /**
     * Kind 26 maps each lower-cased name and alternate name to its element index when the config
     * flag is on; when the flag is off, the shared empty map itself comes back.
     */
    @Test fun alternateNames() {
        val d = desc("Red", "Green") { if (it == 0) listOf(AlternateNames("r", "ROUGE")) else listOf() }
        assertEquals(mapOf("r" to 0, "rouge" to 0, "red" to 0, "green" to 1), act(26, d, JsonFormat(JsonConfig(true))))
        assertSame(emptyMap<String, Int>(), act(26, desc("Red"), JsonFormat(JsonConfig(false))))
    }
}
