// Shim: R8's outlined Text(...) call with the composer passed by hand. Its one caller's defaults mask (130000)
// leaves text, modifier, color, fontSize, fontWeight and lineHeight; the other arguments are placeholders.
package androidx.compose.material3

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import widgets.Widgets

object T0_2 {
    fun b(text: String, modifier: Modifier, color: Color, fontSize: TextUnit, fontStyle: Any?, fontWeight: FontWeight?,
          fontFamily: Any?, letterSpacing: Long, decoration: Any?, align: Any?, lineHeight: TextUnit, overflow: Int,
          softWrap: Boolean, maxLines: Int, minLines: Int, onTextLayout: Any?, style: Any?, composer: Composer,
          changed: Int, changed1: Int, defaults: Int) =
        Widgets.show(composer) { Text(text, modifier, color, fontSize, fontWeight = fontWeight, lineHeight = lineHeight) }
}
