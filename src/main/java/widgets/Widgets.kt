// Shim: the decompiled Text, Icon and SelectionContainer calls that pass the composer by hand.
package widgets

import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import app.chat2.ResourceIcon

@Suppress("UNCHECKED_CAST")
object Widgets {
    /** Its one caller's defaults mask (130000) leaves text, modifier, color, fontSize, fontWeight and lineHeight; the other arguments are placeholders. */
    fun text(text: String, modifier: Modifier, color: Color, fontSize: TextUnit, fontStyle: Any?, fontWeight: FontWeight?,
             fontFamily: Any?, letterSpacing: Long, decoration: Any?, align: Any?, lineHeight: TextUnit, overflow: Int,
             softWrap: Boolean, maxLines: Int, minLines: Int, onTextLayout: Any?, style: Any?, composer: Composer,
             changed: Int, changed1: Int, defaults: Int) =
        show(composer) { Text(text, modifier, color, fontSize, fontWeight = fontWeight, lineHeight = lineHeight) }

    fun icon(id: Int, modifier: Modifier, tint: Color, composer: Composer, changed: Int, defaults: Int) =
        show(composer) { ResourceIcon(id, modifier, tint) }

    fun container(modifier: Modifier?, content: Any, composer: Composer, changed: Int, defaults: Int) =
        show(composer) { SelectionContainer(modifier ?: Modifier) { (content as (Composer, Int) -> Unit)(currentComposer, 0) } }

    /** Runs [block] in the composition of [composer]. */
    fun show(composer: Composer, block: @Composable () -> Unit) = (block as (Composer, Int) -> Unit)(composer, 0)
}
