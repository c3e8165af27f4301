/*
 * Keeps the collector of a suspended streamFallbackReply call on its ChatRepository, and resuming
 * re-enters that method with this frame.
 */
package app.chat3;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import kotlin.jvm.functions.Function1;

/**
 * Frame for a suspended streamFallbackReply call. The collector is kept across suspension.
 */
public final class CollectorContinuation extends ContinuationImpl {
    public Function1 collector;
    public int stateFlags;
    public Object result;
    public final ChatRepository owner;

    public CollectorContinuation(ChatRepository owner, Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // By Kotlin's coroutine convention the sign bit lets streamFallbackReply reuse this frame;
        // the frame, not the null argument, carries the saved state.
        this.stateFlags |= Integer.MIN_VALUE;
        return owner.streamFallbackReply(null, this);
    }
}
