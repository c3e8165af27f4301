package app.chat3;

import java.util.Iterator;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import kotlin.jvm.functions.Function1;

/**
 * Frame for a suspended streamLines call. It keeps the key, the iterator position and the
 * collector across suspension.
 */
public final class MessageIteratorContinuation extends ContinuationImpl {
    public String key;
    public Iterator iterator;
    public Function1 collector;
    public int stateFlags;
    public Object result;
    public final LineStreamCollector owner;

    public MessageIteratorContinuation(LineStreamCollector owner, Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit marks a resumption, so the callee continues from this frame's saved state.
        this.stateFlags |= Integer.MIN_VALUE;
        return owner.streamLines(null, this);
    }
}
