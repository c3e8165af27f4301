/*
 * Launches MainActivity once under Robolectric against StubServer and prints what came up: a PNG
 * of the window, the texts on screen, the install report the server received and the daily streak.
 * It runs through JUnitCore from main, using the View helpers writePng and screenTexts.
 */
package app.chat2

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.stubserver.StubServer
import java.io.File
import java.util.concurrent.TimeUnit
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import kotlin.system.exitProcess

/** Draws a view into a PNG under target/screenshots (onRoot().captureToImage() hangs under Robolectric). */
fun View.writePng(name: String): File {
    // The view must already be laid out, because a zero width or height makes createBitmap throw.
    val bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    draw(Canvas(bmp))
    // The screenshot.dir system property overrides the folder, and mkdirs creates it when missing.
    val dir = File(System.getProperty("screenshot.dir", "target/screenshots")).apply { mkdirs() }
    // PNG is lossless, so the quality argument 100 has no effect.
    return File(dir, name).also { f -> f.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) } }
}

/** The texts that Compose shows in a view tree, in screen order. */
fun View.screenTexts(): List<String> {
    // Compose roots are read through semantics, since they hold no child views carrying the texts.
    if (this is RootForTest) {
        val out = mutableListOf<String>()
        fun walk(n: SemanticsNode) {
            // A Text node can hold several strings, and each one is added.
            n.config.getOrNull(SemanticsProperties.Text)?.forEach { out += it.text }
            // Input fields count only when they hold text, so an empty field adds no entry.
            n.config.getOrNull(SemanticsProperties.EditableText)?.let { if (it.text.isNotEmpty()) out += it.text }
            n.children.forEach(::walk)
        }
        // The unmerged tree keeps texts that merging would fold into a parent.
        walk(semanticsOwner.unmergedRootSemanticsNode)
        return out
    }
    // Other views only pass the search down; a plain view outside Compose adds nothing.
    return if (this is ViewGroup) (0 until childCount).flatMap { getChildAt(it).screenTexts() } else emptyList()
}

/** Starts the app: MainActivity under Robolectric with the stand-in server of stubs/, then a screenshot
 *  (target/screenshots/launch.png) and the texts on the screen. Run: mvn -q test-compile exec:java@launch */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LaunchMain {
    @Test fun launch() {
        // useForApp points the app at this server before the activity is built.
        val server = StubServer.start().apply { useForApp() }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // 80 rounds of 50 ms, about 4 s of wall time and as much looper time, let startup work
        // settle.
        repeat(80) { Thread.sleep(50); ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS) }
        val root = activity.window.decorView
        val out = root.writePng("launch.png")
        println("MainActivity started; screenshot: ${out.absolutePath} (${root.width}x${root.height})")
        println("Texts on the screen:")
        root.screenTexts().forEach { println("  $it") }
        println("Install report seen by the stand-in server: ${StubServer.lastInstallBody}")
        println("Daily streak: ${getChatViewModel().streakDays.intValue}")
        server.stop()
    }

    companion object {
        @JvmStatic fun main(args: Array<String>) {
            // Runs the test above and prints each failure's trace.
            val r = JUnitCore.runClasses(LaunchMain::class.java)
            r.failures.forEach { println(it.trace) }
            exitProcess(if (r.wasSuccessful()) 0 else 1) // Robolectric's main thread is not a daemon
        }
    }
}
