// SuspendLambda and Result.throwOnFailure are internal to the standard library.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST", "EXPOSED_SUPER_CLASS")

package app.ui

import gestures.GestureLoops
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda

/**
 * Runs the overscroll gesture loop inside a pointer input scope as a suspend lambda, with label as
 * its resume point.
 */
class StateCollectingLambda(
    val owner: EdgeEffectOverscroll,
    completion: Continuation<Any?>?,
) : SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {

    /**
     * label is 0 before the gesture loop starts and 1 once the loop has been entered and may
     * resume.
     */
    var label: Int = 0

    var flowValue: Any? = null

    /**
     * Each call gets a fresh instance that keeps the owner and stores the scope in flowValue, so
     * separate runs never share a label.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val created = StateCollectingLambda(owner, completion as Continuation<Any?>)
        created.flowValue = value
        return created as Continuation<Unit>
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        return (create(p1 as PointerInputScope, p2 as Continuation<*>) as StateCollectingLambda)
            .invokeSuspend(Result.success(Unit))
    }

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        val coroutineSuspended = COROUTINE_SUSPENDED
        when (label) {
            0 -> {
                result.throwOnFailure()
                val states = flowValue as PointerInputScope
                val collector = OverscrollGestureLambda(owner, null)
                label = 1
                // label is set first so that, if the loop suspends, resumption lands in case 1.
                // That case only rethrows a failure before returning Unit.
                if (GestureLoops.handleGestures(states, collector, this) === coroutineSuspended) {
                    return coroutineSuspended
                }
            }

            1 -> result.throwOnFailure()
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        return Unit
    }
}
