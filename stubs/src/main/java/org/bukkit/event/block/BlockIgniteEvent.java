// Stand-in for the Paper API.
package org.bukkit.event.block;

/**
 * Bukkit makes this a block event; this stub makes it an entity event instead.
 */
public class BlockIgniteEvent extends org.bukkit.event.entity.EntityEvent {
    public BlockIgniteEvent(org.bukkit.entity.Entity ignitingEntity) { super(ignitingEntity); }

    public org.bukkit.entity.Entity getIgnitingEntity() { return entity; }
}
