/*
 * Draws a horizontal divider inset 8 dp on each side, with 2 dp of space above and below.
 */
package app.common

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun CreditsSeparator() = HorizontalDivider(Modifier.padding(horizontal = 8.dp, vertical = 2.dp))
