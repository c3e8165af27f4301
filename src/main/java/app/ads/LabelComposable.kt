/*
 * Renders an annotated string as text in one of two fixed styles, picked by variant.
 */
package app.ads

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
internal fun LabelComposable(
    variant: Int,
    text: AnnotatedString
) {
    when (variant) {
        // Variant 0 fills the width with 15 sp text on 20 sp lines and only 3 dp of vertical
        // padding; any other value, negatives included, gets 14 sp text on 15 sp lines with 8 dp
        // side padding.
        0 -> Text(
            text = text,
            modifier = Modifier
                .padding(horizontal = 0.dp, vertical = 3.dp)
                .fillMaxWidth(),
            fontSize = 15.sp,
            lineHeight = 20.sp
        )
        else -> Text(
            text = text,
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 5.dp),
            fontSize = 14.sp,
            lineHeight = 15.sp
        )
    }
}
