// Stand-in for the Paper API.
package org.bukkit.event.entity;

public class EntityPickupItemEvent extends EntityEvent {
    public EntityPickupItemEvent(org.bukkit.entity.Entity entity) { super(entity); }
}
