/*
 * Picks one fixed piece of Compose UI by index: a greeting with an image, two full-size surfaces,
 * nothing at all, or one of two text labels. The companion holds one shared instance for each of
 * the six indexes. The two-argument invoke sends the same Content through Widgets.show for callers
 * on the JVM side.
 */
package app.ads

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import app.chat2.TextWithImage
import widgets.Widgets

class ScreenContentLambda(private val index: Int) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Content()
    }

    /** Function2's JVM bridge, which the compiler leaves out for a class of a composable function type. */
    fun invoke(composer: Any?, changed: Any?): Any = Widgets.show(composer as Composer) { Content() }

    @Composable
    fun Content() {
        // Any index outside 0 to 4 reaches else, so 5, 9 or -1 all draw the secondary surface.
        when (index) {
            0 -> TextWithImage("Hello")
            1 -> Surface(
                modifier = Modifier.fillMaxSize(),
                content = PrimarySurfaceContent.content)
            2 -> {
                // Draws nothing
            }
            3 -> Text("Enter Your Name")
            4 -> Text("Name")
            else -> Surface(
                modifier = Modifier.fillMaxSize(),
                content = SecondarySurfaceContent.content)
        }
    }

    companion object {
        @JvmField
        val hello = ScreenContentLambda(0)

        @JvmField
        val primarySurface = ScreenContentLambda(1)

        /**
         * Index 2 matches the empty branch, so this instance renders nothing.
         */
        @JvmField
        val empty = ScreenContentLambda(2)

        @JvmField
        val enterNameLabel = ScreenContentLambda(3)

        @JvmField
        val nameLabel = ScreenContentLambda(4)

        @JvmField
        val secondarySurface = ScreenContentLambda(5)
    }
}
