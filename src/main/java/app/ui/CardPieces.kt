/*
 * Builds the pieces of the credits card and the chat header. The card pieces only lay out the
 * strings and numbers they are given. The header reads the shared chat view model: the credit
 * total as collected state, the subscription flag for the plan label and the button text, and the
 * selected model, which a tap on a chip overwrites. The menu keeps its own open flag in remembered
 * state.
 */
package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ads.RewardCardContent
import app.ads.SwitchableComposable
import app.ads.ToggleChipComposable
import app.ads.iconButtonContent
import app.chat2.getChatViewModel
import app.message.ModelType

@Composable
fun CardHeader() = Text("CREDITS", Modifier.padding(10.dp, 6.dp), fontWeight = FontWeight.Bold)

@Composable
fun CreditRow(label: String, value: String, fontSize: TextUnit = 13.sp) = Row(Modifier.padding(8.dp, 1.dp)) {
    Text(label, fontSize = fontSize)
    Text(" $value", fontSize = fontSize, fontWeight = FontWeight.Bold)
}

@Composable
fun UsageCounter(label: String, count: Int, modifier: Modifier) =
    Column(modifier, horizontalAlignment = Alignment.CenterHorizontally) {
        // The count sits above its label, centred horizontally, e.g. "8" over "Messages".
        Text(count.toString(), fontWeight = FontWeight.Bold)
        Text(label, fontSize = 11.sp)
    }

/** Day [day] of the weekly streak, filled when reached. */
@Composable
fun StreakDot(day: Int, filled: Boolean) {
    val cs = MaterialTheme.colorScheme
    // A filled dot uses primary with onPrimary text and an empty dot uses surface with onSurface,
    // so the digit contrasts with its background in both states.
    Box(Modifier.size(22.dp).clip(CircleShape).background(if (filled) cs.primary else cs.surface), Alignment.Center) {
        Text(day.toString(), color = if (filled) cs.onPrimary else cs.onSurface, fontSize = 11.sp)
    }
}

/** Chat top bar: title, plan and the credits button, which runs [onClick], over the model chips. */
@Composable
fun MenuScaffold(onClick: () -> Unit) {
    val vm = getChatViewModel()
    // collectAsState recomposes the header each time totalCredits emits a new total.
    val credits by vm.totalCredits.collectAsState()
    Column(Modifier.padding(8.dp, 4.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.padding(end = 8.dp)) {
                SwitchableComposable(0, "Gemini")
                // The second line shows the plan, PLUS for subscribers and FREE otherwise.
                SwitchableComposable(1, if (vm.getSubscribed()) "PLUS" else "FREE")
            }
            // Subscribers see an infinity sign instead of the number, and the credit count is
            // still collected but not shown. The same button label is what tests click to open the
            // credits card.
            OutlinedButton(onClick, content = iconButtonContent(if (vm.getSubscribed()) "\u221e" else credits.toString()))
        }
        Row {
            // One chip is drawn per ModelType, in declaration order. Tapping the surrounding Box
            // writes that model into selectedModel. A chip is marked selected when its model
            // equals the current selection, and that comparison is passed twice.
            for (model in ModelType.entries) Box(Modifier.clickable { vm.selectedModel.value = model }) {
                ToggleChipComposable(model.name, model == vm.selectedModel.value, model == vm.selectedModel.value, false)
            }
        }
    }
}

/** Menu button whose "History" entry runs [onClick]. */
@Composable
fun LazyEventDropdown(onClick: () -> Unit) {
    // remember keeps the flag across recompositions; the menu starts closed.
    var open by remember { mutableStateOf(false) }
    Box {
        IconButton({ open = true }) { Icon(Icons.Filled.Menu, "Menu") }
        // Choosing History closes the menu before running onClick, and a dismiss request closes it
        // without running onClick.
        DropdownMenu(open, { open = false }) { RewardCardContent({ open = false; onClick() }, 2131034164, "History") }
    }
}
