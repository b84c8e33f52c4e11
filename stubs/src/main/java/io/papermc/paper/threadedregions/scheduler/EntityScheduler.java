// Stand-in for the Paper API: runs an entity's task later in the tick, or its retired task once the entity is removed.
package io.papermc.paper.threadedregions.scheduler;

import java.util.function.Consumer;
import org.bukkit.Bukkit;
import org.bukkit.entity.Entity;

public class EntityScheduler {
    private final Entity entity;

    public EntityScheduler(Entity entity) { this.entity = entity; }

    public ScheduledTask run(org.bukkit.plugin.java.JavaPlugin plugin, Consumer<ScheduledTask> task, Runnable retired) {
        ScheduledTask t = new ScheduledTask();
        Bukkit.getGlobalRegionScheduler().later.add(() -> {
            if (!entity.removed) task.accept(t);
            else if (retired != null) retired.run();
        });
        return t;
    }
}
