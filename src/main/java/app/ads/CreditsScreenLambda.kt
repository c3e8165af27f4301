/*
 * Builds the content lambdas for the credits card and for an icon button, which callers place
 * inside a Column or a Row. creditsCardContent reads every value it shows from the view model
 * returned by getChatViewModel(). It shows these values in four rows: the user's icon and credit
 * balances, usage counters, a seven-dot streak strip with its reward, and a tappable strip for
 * watching an ad. Flow values are collected with collectAsState, so the card recomposes when they
 * emit. The ad strip starts LaunchRewardedAdCoroutine when it enters composition and calls
 * showCreditsAd(context) when tapped.
 */
package app.ads

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.common.CreditsSeparator
import app.chat2.ResourceIcon
import app.chat2.getChatViewModel
import app.ui.CardHeader
import app.ui.CreditRow
import app.ui.StreakDot
import app.ui.UsageCounter

/** Content of the credits card; [onIconClick] runs when the round icon is tapped. */
internal fun creditsCardContent(onIconClick: () -> Unit): @Composable ColumnScope.() -> Unit = {
    CardHeader()
    Row(verticalAlignment = Alignment.CenterVertically) {
        // Left column holds the round tappable icon with the user name under it; the end padding
        // keeps it apart from the balance panel.
        Column(
            modifier = Modifier.padding(start = 10.dp, end = 15.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // clip comes before background, so the primary colour fills only the circle and not
            // the 80dp square.
            Box(
                modifier = Modifier
                    .size(80.dp)
                    .clip(CircleShape)
                    .background(MaterialTheme.colorScheme.primary)
                    .clickable { onIconClick() },
                contentAlignment = Alignment.Center
            ) {
                ResourceIcon(2131034174)
            }
            Text(getChatViewModel().getUserName(), fontSize = 14.sp)
        }
        Column(
            modifier = Modifier
                .padding(end = 6.dp)
                .clip(RoundedCornerShape(7.dp))
                .background(MaterialTheme.colorScheme.secondaryContainer)
        ) {
            // collectAsState with no initial value exists only for StateFlow, so these five
            // sources must stay StateFlows. All five are collected before the subscription check,
            // so the set of collected flows stays the same whichever branch runs.
            val accountCredit by getChatViewModel().totalCredits.collectAsState()
            val adCredit by getChatViewModel().adCredits.collectAsState()
            val bonusCredit by getChatViewModel().bonusCredits.collectAsState()
            val streakCredit by getChatViewModel().streakCredits.collectAsState()
            val dailyCredit by getChatViewModel().dailyCredits.collectAsState()
            // A subscribed user sees the infinity sign instead of the totalCredits value. Both
            // branches pass 15.sp, which sets this row apart from the four rows below, which use
            // CreditRow's default size.
            if (getChatViewModel().getSubscribed()) {
                CreditRow("Account Credit :", "\u221e", 15.sp)
            } else {
                CreditRow("Account Credit :", accountCredit.toString(), 15.sp)
            }
            CreditsSeparator()
            // The leading spaces are part of the label text and line the colons up by eye;
            // trimming them shifts the layout.
            CreditRow("      Ad Credit :", adCredit.toString())
            CreditRow("  Daily Credit :", dailyCredit.toString())
            CreditRow("Streak Credit :", streakCredit.toString())
            CreditRow("Bonus Credit :", bonusCredit.toString())
        }
    }
    Row(
        modifier = Modifier
            .padding(2.dp)
            .fillMaxWidth()
    ) {
        // These sources get an explicit initial value of 0, so each counter shows 0 until its flow
        // first emits.
        val messageCount by getChatViewModel().totalMessageCount.collectAsState(initial = 0)
        val imageCount by getChatViewModel().imageCountFlow.collectAsState(initial = 0)
        val chatCount by getChatViewModel().chatCountFlow.collectAsState(initial = 0)
        // weight is only available in RowScope, so this modifier is built inside the Row. Sharing
        // one weight(1f) gives the three counters equal thirds of the width.
        val counterModifier = Modifier.weight(1f)
        UsageCounter("Messages", messageCount, counterModifier)
        UsageCounter("Images", imageCount, counterModifier)
        UsageCounter("Chats", chatCount, counterModifier)
    }
    Row(
        modifier = Modifier
            .padding(horizontal = 6.dp, vertical = 2.dp)
            .clip(RoundedCornerShape(5.dp))
            .fillMaxWidth()
            .height(46.dp)
            .background(MaterialTheme.colorScheme.secondaryContainer),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The 0.8 weight here and the 0.2 weight on the reward column split the strip four to one,
        // matching the ad strip below.
        Row(
            modifier = Modifier
                .padding(horizontal = 10.dp, vertical = 0.dp)
                .weight(0.8f),
            horizontalArrangement = Arrangement.SpaceEvenly
        ) {
            // The strip covers days 1 to 7, because the ranges end before 8. With a streak of 0,
            // all seven dots are unfilled. With a streak of 3, dots 1–3 are filled and dots 4–7
            // are not. With a streak of 7, all seven are filled and the second loop is empty.
            if (getChatViewModel().streakDays.intValue == 0) {
                for (day in 1 until 8) {
                    StreakDot(day, false)
                }
            } else {
                val streak = getChatViewModel().streakDays.intValue
                for (day in 1..streak) {
                    StreakDot(day, true)
                }
                // Remaining days of the week are shown unfilled
                for (day in getChatViewModel().streakDays.intValue + 1 until 8) {
                    StreakDot(day, false)
                }
            }
        }
        // Vertical divider: the padding comes first, so the coloured area is only the 1dp width,
        // with 5dp of space on each side.
        Spacer(
            Modifier
                .padding(horizontal = 5.dp, vertical = 0.5.dp)
                .fillMaxHeight()
                .width(1.dp)
                .background(MaterialTheme.colorScheme.onSecondaryContainer)
        )
        Column(
            modifier = Modifier
                .weight(0.2f)
                .fillMaxHeight(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // streakReward is read through intValue during composition, so the number updates
            // whenever that state changes.
            Text(getChatViewModel().streakReward.intValue.toString())
            Text("credits", fontSize = 10.sp)
        }
    }
    val context = LocalContext.current
    Row(
        modifier = Modifier
            .padding(start = 6.dp, top = 2.dp, end = 6.dp, bottom = 6.dp)
            .clip(RoundedCornerShape(5.dp))
            .fillMaxWidth()
            .height(45.dp)
            .background(MaterialTheme.colorScheme.secondaryContainer)
            .clickable { showCreditsAd(context) },
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The scope is tied to this call site and is cancelled when the ad strip leaves
        // composition. It is passed on together with the context.
        val scope = rememberCoroutineScope()
        // A constant key runs the effect once each time the strip enters composition;
        // recomposition does not restart it.
        LaunchedEffect(true) {
            LaunchRewardedAdCoroutine(scope, context)
        }
        Row(
            modifier = Modifier
                .padding(horizontal = 10.dp, vertical = 0.dp)
                .weight(0.8f),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Bold "WATCH" with a small bordered "AD" tag after it make up the label of the tap
            // target.
            Text(
                "WATCH",
                color = MaterialTheme.colorScheme.onSecondaryContainer,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold
            )
            // The padding on each side of border places a 6dp gap outside the box and keeps the
            // text 4dp by 1dp away from its edge.
            Text(
                "AD",
                modifier = Modifier
                    .padding(start = 6.dp)
                    .border(1.dp, MaterialTheme.colorScheme.onSecondaryContainer, RoundedCornerShape(3.dp))
                    .padding(horizontal = 4.dp, vertical = 1.dp),
                color = MaterialTheme.colorScheme.onSecondaryContainer,
                fontSize = 12.sp
            )
        }
        // Same divider as in the streak strip, separating the label from the reward amount.
        Spacer(
            Modifier
                .padding(horizontal = 5.dp, vertical = 0.5.dp)
                .fillMaxHeight()
                .width(1.dp)
                .background(MaterialTheme.colorScheme.onSecondaryContainer)
        )
        Column(
            modifier = Modifier
                .weight(0.2f)
                .fillMaxHeight(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The reward shown here comes from getAdReward() at composition time, next to the tap
            // target that shows the ad.
            Text(getChatViewModel().getAdReward().toString())
            // The smaller "credits" caption sits under the reward number, in the same way as in
            // the streak strip.
            Text("credits", fontSize = 10.sp)
        }
    }
}

/** Button content: a small tinted icon followed by [label]. */
internal fun iconButtonContent(label: String): @Composable RowScope.() -> Unit = {
    ResourceIcon(
        2131034164,
        Modifier
            .padding(end = 5.dp)
            .size(18.dp),
        MaterialTheme.colorScheme.primary
    )
    Text(label)
}
