package app.ads

import androidx.compose.runtime.Composable
import app.chat2.styledText

/**
 * Renders the text with a fixed font size, line height and alpha on each composition.
 */
class TextComposable(
    private val text: String, private val fontSize: Long, private val lineHeight: Long,
    private val alpha: Float, private val minLines: Int, private val flags: Int
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        styledText(text = text,
                    fontSize = fontSize,
                    lineHeight = lineHeight,
                    alpha = alpha)
    }
}
