/*
 * Draws one tappable full-width row holding a resource icon and a title, vertically centered
 * together.
 */
package app.ads

import androidx.compose.runtime.Composable
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.clickable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.unit.dp
import app.chat2.ResourceIcon

// Card content: an icon followed by its title in one clickable row.
@Composable
internal fun RewardCardContent(
    onClick: () -> Unit,
    imageResId: Int,
    title: String
) {
    // Clip comes before background and clickable, so the fill and the press ripple both stay
    // inside the rounded corners. RoundedCornerShape(4) is a percent of the shorter side, so a row
    // that is 50 dp tall gets 2 dp corners.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(4))
            .background(MaterialTheme.colorScheme.surfaceVariant, RectangleShape)
            .clickable(onClick = onClick),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The size sits between two paddings: 5 dp outside on the start side, then a 50 dp box
        // whose inner 5 dp on each side leaves 40 dp for the icon itself.
        ResourceIcon(
            imageResId,
            Modifier
                .padding(start = 5.dp)
                .size(50.dp)
                .padding(5.dp)
        )
        // The 10 dp horizontal padding keeps the title clear of the icon.
        Text(
            text = title,
            modifier = Modifier.padding(horizontal = 10.dp, vertical = 0.dp)
        )
    }
}
