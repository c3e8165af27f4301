/*
 * Renders a selectable row with a radio button, a title and a subtitle. The row and the radio
 * button take the same onClick, and isSelected drives both the button state and the text colors,
 * so the caller keeps the selection and must pass the new value back in.
 */
package app.ads

import androidx.compose.runtime.Composable
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Card content: a radio button followed by a title and a subtitle, both tinted by the selection.
@Composable
internal fun RewardCardWithSubtitle(
    onClick: () -> Unit,
    isSelected: Boolean,
    title: String,
    subtitle: String
) {
    // Because clickable covers the full-width row, a tap on the text or the empty space also calls
    // onClick. The zero padding adds no space.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(0.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The radio button handles taps on itself, so a press there calls onClick through the
        // button rather than through the row. It is primary when selected and onSurface otherwise.
        RadioButton(
            selected = isSelected,
            onClick = onClick,
            colors = RadioButtonDefaults.colors(
                selectedColor = MaterialTheme.colorScheme.primary,
                unselectedColor = MaterialTheme.colorScheme.onSurface
            )
        )
        // Title and subtitle stack in a column, and the row centers that column against the radio
        // button.
        Column {
            // The title is bold 14 sp, and its color follows the same rule as the radio button.
            Text(
                text = title,
                modifier = Modifier.padding(0.dp),
                color = if (isSelected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold
            )
            // The subtitle is 13 sp at normal weight and uses the title's color rule, so both
            // change together when the selection flips.
            Text(
                text = subtitle,
                modifier = Modifier.padding(0.dp),
                color = if (isSelected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface,
                fontSize = 13.sp
            )
        }
    }
}
