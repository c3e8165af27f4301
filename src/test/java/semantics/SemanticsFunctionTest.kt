/*
 * Checks SemanticsFunction: kind 0 writes its flag as Selected into a configuration, and other
 * kinds return the node's merged or unmerged semantics according to that flag.
 */
package semantics

import androidx.compose.ui.semantics.SemanticsConfiguration
import androidx.compose.ui.semantics.SemanticsProperties
import node.LayoutNode
import node.NodeSemantics
import org.junit.*
import org.junit.Assert.*

class SemanticsFunctionTest {
    @Test fun kindZeroWritesSelected() {
        val c = SemanticsConfiguration(); SemanticsFunction(true, 0)(c); assertEquals(true, c[SemanticsProperties.Selected])
    }

    @Test fun otherKindsPickMergedOrUnmerged() {
        val n = LayoutNode(NodeSemantics("m", "u"))
        assertEquals(listOf("m", "u"), listOf(SemanticsFunction(true, 1)(n), SemanticsFunction(false, 1)(n)))
    }
}
