package app.ads

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import app.chat2.ChatHistoryBar
import app.ui.LazyEventDropdown
import app.ui.MenuScaffold
import widgets.Widgets

class ContentWrapper(
    private val flags: Int,
    private val index: Int,
    private val content: () -> Unit
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Content()
    }

    /** Function2's JVM bridge, which the compiler leaves out for a class of a composable function type. */
    fun invoke(composer: Any?, changed: Any?): Any = Widgets.show(composer as Composer) { Content() }

    @Composable
    fun Content() {
        // Index 0 picks ChatHistoryBar, 1 picks MenuScaffold, and any other index picks
        // LazyEventDropdown.
        when (index) {
            0 -> ChatHistoryBar(content)
            1 -> MenuScaffold(content)
            else -> LazyEventDropdown(content)
        }
    }
}
