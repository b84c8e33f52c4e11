// Stand-in for the Paper API: the tick count, the repeating tasks, and the entity tasks waiting for this tick.
package io.papermc.paper.threadedregions.scheduler;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.function.Consumer;

public class GlobalRegionScheduler {
    public long tick;
    final Queue<Runnable> later = new ArrayDeque<>();
    private final List<Runnable> repeating = new ArrayList<>();

    public ScheduledTask runAtFixedRate(org.bukkit.plugin.java.JavaPlugin plugin, Consumer<ScheduledTask> task, long delay, long period) {
        ScheduledTask t = new ScheduledTask();
        long first = tick + delay;
        repeating.add(() -> { if (!t.cancelled && tick >= first && (tick - first) % period == 0) task.accept(t); });
        return t;
    }

    // One tick: the repeating tasks that are due, then every entity task, those that they add included.
    public void tick() {
        tick++;
        for (Runnable r : new ArrayList<>(repeating)) r.run();
        for (Runnable r; (r = later.poll()) != null; ) r.run();
    }
}
