package dbg

import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.test.espresso.IdlingPolicies
import app.chat2.MainActivity
import app.chat2.getChatViewModel
import app.freshApp
import java.util.concurrent.TimeUnit
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class DbgTest {
    private val app = createAndroidComposeRule<MainActivity>()
    @get:Rule val chain: RuleChain = RuleChain.outerRule(freshApp()).around(app)
    fun roots(v: View): List<View> = if (v is ViewRootForTest) listOf(v) else if (v is ViewGroup) (0 until v.childCount).flatMap { roots(v.getChildAt(it)) } else emptyList()
    fun check(n: Int) {
        IdlingPolicies.setMasterPolicyTimeout(4, TimeUnit.SECONDS)
        repeat(n) {
            try { app.waitForIdle(); Thread.sleep(30) } catch (e: Throwable) {
                val r = roots(app.activity.window.decorView).map { (it as ViewRootForTest).hasPendingMeasureOrLayout }
                println("DBG HANG pending=${Snapshot.current.hasPendingChanges()} snap=${Snapshot.current} roots=$r looperIdle=${ShadowLooper.shadowMainLooper().isIdle} next=${ShadowLooper.shadowMainLooper().nextScheduledTaskTime} input='${getChatViewModel().getInputText()}'")
                Thread.getAllStackTraces().filter { it.key.name.contains("Default") || it.key.name.contains("IO") || it.key.name.contains("main") }.forEach { (t, s) -> println("DBG T ${t.name}: ${s.take(6).joinToString(" | ")}") }
                throw e
            }
        }
        println("DBG ok")
    }
    @Test fun a() = check(60)
    @Test fun b() = check(60)
    @Test fun c() = check(60)
    @Test fun d() = check(60)
}
