// Shim: the decompiled Icon and SelectionContainer calls that pass the composer by hand.
package widgets

import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import app.chat2.ResourceIcon

@Suppress("UNCHECKED_CAST")
object Widgets {
    fun icon(id: Int, modifier: Modifier, tint: Color, composer: Composer, changed: Int, defaults: Int) =
        show(composer) { ResourceIcon(id, modifier, tint) }

    fun container(modifier: Modifier?, content: Any, composer: Composer, changed: Int, defaults: Int) =
        show(composer) { SelectionContainer(modifier ?: Modifier) { (content as (Composer, Int) -> Unit)(currentComposer, 0) } }

    /** Runs [block] in the composition of [composer]. */
    fun show(composer: Composer, block: @Composable () -> Unit) = (block as (Composer, Int) -> Unit)(composer, 0)
}
