/*
 * Reusable composables for the chat. They cover icons, code cards, reply bubbles with light
 * markdown handling, prompt cards, badges, the history top bar and chips. ChatBubble is the core:
 * it splits finished text on triple backticks into code cards and plain lines, and picks a style
 * for each line by its prefix. The others apply fixed sizes, paddings and theme colours.
 */
package app.chat2

import android.graphics.Bitmap
import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.ui.Alignment
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ads.IndicatorComposable
import app.ads.LabelComposable
import app.ads.PlanScreenSections
import app.ads.SectionComposable
import app.ads.ShareTextAction
import app.ads.TextComposable
import app.ui.ComposeContentLambda
import kotlin.jvm.internal.Ref

/**
 * The icon has no content description, so screen readers skip it.
 */
@Composable
fun ResourceIcon(@DrawableRes id: Int, modifier: Modifier = Modifier, tint: Color = LocalContentColor.current) =
    Icon(painterResource(id), null, modifier, tint)

/** Code card: the first line is the title, the rest the code. */
@Composable
fun CodeBlock(text: String) {
    // With no newline the body is empty and the title is the whole text. For example, "kotlin\nval
    // x = 1" gives title "kotlin" and body "val x = 1".
    val body = Ref.ObjectRef<String>().apply { element = text.substringAfter('\n', "") }
    val title = Ref.ObjectRef<String>().apply { element = text.substringBefore('\n') }
    Column(Modifier.padding(vertical = 4.dp).fillMaxWidth().clip(RoundedCornerShape(8.dp))
        .background(MaterialTheme.colorScheme.background)) {
        // The refs carry the two strings into the content lambda, which draws them inside this
        // column.
        ComposeContentLambda(4, body, title).invoke(this, currentComposer, 0)
    }
}

/** A reply bubble: [live] text is shown raw, [thinking] text faded; finished text is split into code cards and lines. */
@Composable
fun ChatBubble(text: String, live: Boolean = false, thinking: Boolean = false, showActions: Boolean = true) {
    val context = LocalContext.current
    Column(Modifier.padding(8.dp, 4.dp).fillMaxWidth().clip(RoundedCornerShape(12.dp))
        .background(MaterialTheme.colorScheme.secondaryContainer).padding(10.dp, 6.dp)) {
        // thinking wins over live. Only when neither is set is the text parsed.
        if (thinking) TextComposable(text, 15.sp, 20.sp, 0.5f, 1, 0).invoke()
        else if (live) LabelComposable(0, AnnotatedString(text))
        else text.split("```").forEachIndexed { i, part ->
            if (i % 2 == 1) PlanScreenSections.blockTextContent(part)
            else part.lines().filter { it.isNotBlank() }.forEach { line ->
                when {
                    // The checks run in order, so "# " is tested before the general "#". For
                    // example, "## Tips" trims to "Tips".
                    line.startsWith("# ") -> SectionComposable(4, line.drop(2))
                    line.startsWith("#") -> SectionComposable(1, line.trimStart('#', ' '))
                    // A "* " bullet is caught here before the bold check, so "**Note**" reaches
                    // the bold case only because it does not start with "* ".
                    line.startsWith("* ") || line.startsWith("- ") -> SectionComposable(3, line.drop(2))
                    // The length test lets "****" fall through as plain text. "**Note**" renders
                    // as "Note".
                    line.length > 4 && line.startsWith("**") && line.endsWith("**") -> SectionComposable(0, line.trim('*'))
                    else -> SectionComposable(2, line)
                }
            }
        }
        // Both actions receive the full raw text, fences included.
        if (showActions) Row(Modifier.align(Alignment.End)) {
            IconButton(ShareTextAction(context, text, 0)) { ResourceIcon(2131034153, Modifier.size(20.dp)) }
            IconButton(ShareTextAction(context, text, 1)) { Icon(Icons.Filled.Share, "Share", Modifier.size(20.dp)) }
        }
    }
}

/** The user's prompt, with its image when one is attached. */
@Composable
fun UsageCard(text: String, image: Bitmap?) =
    Column(Modifier.fillMaxWidth().padding(8.dp, 4.dp), horizontalAlignment = Alignment.End) {
        // The image is drawn above the text at a fixed 120 dp, right-aligned with it.
        if (image != null) Image(image.asImageBitmap(), null, Modifier.size(120.dp).clip(RoundedCornerShape(8.dp)))
        Text(text, Modifier.clip(RoundedCornerShape(12.dp)).background(MaterialTheme.colorScheme.primaryContainer)
            .padding(10.dp, 6.dp), color = MaterialTheme.colorScheme.onPrimaryContainer)
    }

/**
 * The caller's modifier comes first, so padding is added inside whatever clip or background it
 * sets.
 */
@Composable
fun AccountBadge(text: String, modifier: Modifier) =
    Text(text, modifier.padding(horizontal = 6.dp, vertical = 1.dp), MaterialTheme.colorScheme.onPrimary, 12.sp, fontWeight = FontWeight.Bold)

@Composable
fun TextWithImage(text: String) = Row(verticalAlignment = Alignment.CenterVertically) {
    ResourceIcon(2131034174, Modifier.padding(8.dp).size(24.dp))
    Text(text)
}

/** Top bar of the history screen: back arrow, title and the number of chats. */
@Composable
fun ChatHistoryBar(onClick: () -> Unit) = Row(Modifier.fillMaxWidth().padding(4.dp), verticalAlignment = Alignment.CenterVertically) {
    IconButton(onClick) { Icon(Icons.Filled.ArrowBack, "Back") }
    Text("History", Modifier.padding(end = 8.dp), fontSize = 20.sp)
    // The count is the size of chatHistory, and the badge is enabled only when there is at least
    // one chat.
    IndicatorComposable(getChatViewModel().chatHistory.size, getChatViewModel().chatHistory.isNotEmpty())
}

/**
 * alpha applies to the whole text.
 */
@Composable
fun styledText(text: String, fontSize: TextUnit, lineHeight: TextUnit, alpha: Float) =
    Text(text, Modifier.alpha(alpha), fontSize = fontSize, lineHeight = lineHeight)

@Composable
fun showTextBlock(text: String) = Text(text, Modifier.padding(bottom = 4.dp), fontSize = 15.sp, fontWeight = FontWeight.Bold)

@Composable
fun showTextSection(text: String) = Text(text, Modifier.padding(top = 4.dp, bottom = 4.dp), fontSize = 17.sp, fontWeight = FontWeight.SemiBold)

/** A chip: check mark when [hasIcon], filled when [isActive], faded when [isDisabled]. */
@Composable
fun showToggleCard(text: String, hasIcon: Boolean, isActive: Boolean, isDisabled: Boolean) {
    val cs = MaterialTheme.colorScheme
    // RoundedCornerShape(50) is 50 percent, so the chip is pill-shaped. Padding is applied before
    // and after the background, so only the inner 10 by 4 dp is coloured.
    Text((if (hasIcon) "\u2713 " else "") + text,
        Modifier.padding(4.dp).alpha(if (isDisabled) 0.4f else 1f).clip(RoundedCornerShape(50))
            .background(if (isActive) cs.primary else cs.surfaceVariant).padding(10.dp, 4.dp),
        if (isActive) cs.onPrimary else cs.onSurfaceVariant, 13.sp)
}
