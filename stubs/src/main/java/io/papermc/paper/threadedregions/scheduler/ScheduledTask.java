// Stand-in for the Paper API: a task that the scheduler runs until it is cancelled.
package io.papermc.paper.threadedregions.scheduler;

public class ScheduledTask {
    boolean cancelled;

    public void cancel() { cancelled = true; }
}
