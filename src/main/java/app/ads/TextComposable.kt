package app.ads

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.unit.TextUnit
import app.chat2.styledText
import widgets.Widgets

/**
 * Renders the text with a fixed font size, line height and alpha on each composition.
 */
class TextComposable(
    private val text: String, private val fontSize: TextUnit, private val lineHeight: TextUnit,
    private val alpha: Float, private val minLines: Int, private val flags: Int
) : @Composable () -> Unit {
    /** Function2's JVM bridge, which the compiler leaves out for a class of a composable function type. */
    fun invoke(composer: Any?, changed: Any?): Any = Widgets.show(composer as Composer) { invoke() }

    @Composable
    override fun invoke() {
        styledText(text = text,
                    fontSize = fontSize,
                    lineHeight = lineHeight,
                    alpha = alpha)
    }
}
