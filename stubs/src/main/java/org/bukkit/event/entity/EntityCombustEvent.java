// Stand-in for the Paper API.
package org.bukkit.event.entity;

public class EntityCombustEvent extends EntityEvent {
    public EntityCombustEvent(org.bukkit.entity.Entity entity) { super(entity); }
}
