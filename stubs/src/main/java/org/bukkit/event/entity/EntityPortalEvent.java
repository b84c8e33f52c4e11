// Stand-in for the Paper API.
package org.bukkit.event.entity;

public class EntityPortalEvent extends EntityEvent {
    public EntityPortalEvent(org.bukkit.entity.Entity entity) { super(entity); }
}
