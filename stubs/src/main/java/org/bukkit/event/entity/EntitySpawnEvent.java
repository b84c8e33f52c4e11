// Stand-in for the Paper API.
package org.bukkit.event.entity;

public class EntitySpawnEvent extends EntityEvent {
    public EntitySpawnEvent(org.bukkit.entity.Entity entity) { super(entity); }
}
