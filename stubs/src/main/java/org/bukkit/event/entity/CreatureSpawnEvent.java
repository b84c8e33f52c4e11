// Stand-in for the Paper API: a living entity's spawn, and its reason.
package org.bukkit.event.entity;

public class CreatureSpawnEvent extends EntitySpawnEvent {
    /**
     * Bukkit has many more spawn reasons.
     */
    public enum SpawnReason { NATURAL }

    private final SpawnReason reason;

    public CreatureSpawnEvent(org.bukkit.entity.LivingEntity entity, SpawnReason reason) {
        super(entity);
        this.reason = reason;
    }

    public SpawnReason getSpawnReason() { return reason; }
}
