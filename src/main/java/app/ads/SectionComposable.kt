/*
 * Shows text in a form picked by variant; values 0, 1 and 3 each hand the text to their own
 * display function.
 */
package app.ads

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.chat2.showTextBlock
import app.chat2.showTextSection

@Composable
fun SectionComposable(
    variant: Int,
    text: String
) {
    when (variant) {
        0 -> showTextBlock(text)
        1 -> showTextSection(text)
        // Variant 2 draws plain 15 sp text on 20 sp lines, with 5 dp of padding at the end and 4
        // dp below.
        2 -> Text(
            text = text,
            modifier = Modifier.padding(end = 5.dp, bottom = 4.dp),
            fontSize = 15.sp,
            lineHeight = 20.sp
        )
        // Values 4 and above, and all negatives, fall through to showScreenTitle.
        3 -> showScreen(text)
        else -> showScreenTitle(text)

    }

}
