/*
 * Shared building blocks for the settings cards. They include row arrangers, an image, a title, a
 * theme swatch and an upgrade button. ThemeSwatch is the only stateful piece. It compares its
 * scheme with the view model's current theme to choose its border width. A tap applies the scheme
 * in memory, then saves it in the background through the preferences repository.
 */
package app.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewModelScope
import app.chat2.getChatViewModel
import app.theme.ThemedColorScheme
import kotlinx.coroutines.launch

/** Header row of a card, its content at the end. */
@Composable
fun RowEndArranger(content: @Composable RowScope.() -> Unit) = Row(Modifier.fillMaxWidth().padding(8.dp),
    Arrangement.spacedBy(6.dp, Alignment.End), Alignment.CenterVertically, content)

@Composable
fun RowWeightArranger(modifier: Modifier, w1: Float, w2: Float, first: @Composable RowScope.() -> Unit,
                      second: @Composable RowScope.() -> Unit) = Row(modifier, verticalAlignment = Alignment.CenterVertically) {
    // The two weights split the width. For example, w1 = 2 and w2 = 1 give the first row two
    // thirds.
    Row(Modifier.weight(w1), verticalAlignment = Alignment.CenterVertically, content = first)
    Row(Modifier.weight(w2), verticalAlignment = Alignment.CenterVertically, content = second)
}

/**
 * The padding is added after the caller's modifier, so it sits inside any size the caller sets.
 */
@Composable
fun PlanArtwork(modifier: Modifier) = Image(painterResource(2131034164), null, modifier.padding(16.dp))

@Composable
fun SectionTitle(text: String, modifier: Modifier) = Text(text, modifier, fontWeight = FontWeight.Bold)

/** A colour swatch: a tap applies the scheme and saves it. */
@Composable
fun ThemeSwatch(scheme: ThemedColorScheme) {
    val vm = getChatViewModel()
    // Selected is shown as a 3 dp border, anything else as 1 dp.
    Box(Modifier.padding(4.dp).size(30.dp).clip(CircleShape).background(scheme.scheme.primary)
        .border(if (vm.getTheme() == scheme) 3.dp else 1.dp, MaterialTheme.colorScheme.onBackground, CircleShape)
        .clickable { vm.setTheme(scheme); vm.viewModelScope.launch { vm.userPreferences.setTheme(scheme) } })
}

/**
 * The caller's modifier goes straight to the Button.
 */
@Composable
fun UpgradeButton(text: String, modifier: Modifier, onClick: () -> Unit) = Button(onClick, modifier) { Text(text) }
