package app.work;

import scheduling.Timer;

import androidx.work.Logger;

import java.util.HashMap;

public final class DelayedWorkTracker {
    public final WorkScheduler scheduler;
    public final Timer timer;

    /**
     * Raw map that starts empty, so its key and value types are not checked.
     */
    public final HashMap pending;

    public DelayedWorkTracker(WorkScheduler scheduler, Timer timer) {
        this.scheduler = scheduler;
        this.timer = timer;
        this.pending = new HashMap();
    }

    public static final String TAG = Logger.tagWithPrefix("DelayedWorkTracker");

}
