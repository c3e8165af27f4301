/*
 * Tests the selection lambdas against one MessageSelectionContainer placed at offset (10, 0) with
 * text "abc". A completed tap calls the gesture coroutine's callback once, touch and drag set the
 * start and end, tasks show the toolbar or copy, and two magnifier variants build modifiers inside
 * a Compose host. The layout coordinates are a proxy on which every call returns null.
 */
package compose.selection

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.*
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.platform.*
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.*
import androidx.compose.ui.unit.dp
import java.lang.reflect.Proxy
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SelectionTest {
    @get:Rule val rule = createComposeRule()
    private val m = MessageSelectionContainer(Offset(10f, 0f), "abc")
    private val lc = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(LayoutCoordinates::class.java)) { _, _, _ -> null } as LayoutCoordinates
    private val adj = object : SelectionAdjustment {}

    @Test fun completedTapClears() {
        var n = 0
        rule.setContent { Box(Modifier.size(50.dp).testTag("t").pointerInput(Unit, CollectFlowCoroutine(m) { n++ })) }
        rule.onNodeWithTag("t").performTouchInput { click() }
        rule.runOnIdle { assertEquals(1, n) }
    }

    @Test fun magnifierCenterIsTheBlocksOffset() = assertEquals(Offset(1f, 2f), MagnifierCenterLambda(1) { Offset(1f, 2f) }(null))

    @Test fun touchStartsACollapsedSelection() {
        // Touch at (1, 2) lands at (11, 2) after the container's x offset of 10. The result is a
        // collapsed selection with focus requested and the toolbar hidden.
        m.toolbarShown = true; MagnifierModifierLambda(m, 0)(lc, Offset(1f, 2f), adj)
        assertEquals(listOf(Offset(11f, 2f), Offset(11f, 2f), true, false), listOf(m.start, m.end, m.focusRequester.focused, m.toolbarShown))
    }

    @Test fun dragUpdatesTheSelection() {
        // A drag to (5, 0) ends the selection at x 15 by the same offset, and the lambda reports
        // true.
        assertTrue(SelectionDragLambda(m)(lc, Offset(5f, 0f), Offset(1f, 0f), false, adj)); assertEquals(Offset(15f, 0f), m.end)
    }

    @Test fun dragEndShowsTheToolbar() {
        // Task 0 ends a drag: the toolbar shows, and the handle and drag point are cleared to
        // null.
        m.handle = 1; m.dragAt = Offset.Zero; SelectionTask(m, 0)()
        assertEquals(listOf(true, null, null), listOf(m.toolbarShown, m.handle, m.dragAt))
    }

    @Test fun copyCopiesThenReleases() {
        // Task 2 copies the text "abc" and then clears the start.
        m.start = Offset.Zero; SelectionTask(m, 2)(); assertEquals("abc", m.copied); assertNull(m.start)
    }

    @Test fun variantsOneAndTwoBuildMagnifiers() {
        val out = arrayOfNulls<Any>(2)
        rule.setContent {
            out[0] = MagnifierModifierLambda(m, 1)(Modifier, currentComposer, null)
            out[1] = MagnifierModifierLambda(TextFieldSelectionManager(), 2)(Modifier, currentComposer, null)
        }
        rule.runOnIdle { out.forEach { assertEquals("magnifier", (it as InspectableValue).nameFallback) } }
    }
}
