package app.chat3;

import java.time.LocalDate;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Frame for a suspended updateDailyStreak call. The date and value fields hold its locals across
 * suspension.
 */
public final class DateAwareContinuation extends ContinuationImpl {
    public Object value;
    public int stateFlags;
    public Object result;
    public LocalDate date;
    public final ChatRepository owner;

    public DateAwareContinuation(ChatRepository owner, Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit marks a resumption, so the callee continues from this frame's saved state.
        this.stateFlags |= Integer.MIN_VALUE;
        return owner.updateDailyStreak(null, null, this);
    }
}
