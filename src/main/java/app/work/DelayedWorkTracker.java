/*
 * Holds a WorkManager Scheduler, a RunnableScheduler for timed callbacks and an empty map of
 * pending entries; the class defines no methods that use them.
 */
package app.work;

import androidx.work.RunnableScheduler;
import androidx.work.impl.Scheduler;

import androidx.work.Logger;

import java.util.HashMap;

public final class DelayedWorkTracker {
    public final Scheduler scheduler;
    public final RunnableScheduler timer;

    public final HashMap pending;

    public DelayedWorkTracker(Scheduler scheduler, RunnableScheduler timer) {
        this.scheduler = scheduler;
        this.timer = timer;
        this.pending = new HashMap();
    }

    /**
     * Log tag carrying WorkManager's standard prefix.
     */
    public static final String TAG = Logger.tagWithPrefix("DelayedWorkTracker");

}
