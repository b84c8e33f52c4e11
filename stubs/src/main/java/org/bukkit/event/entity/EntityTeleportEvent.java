// Stand-in for the Paper API.
package org.bukkit.event.entity;

public class EntityTeleportEvent extends EntityEvent {
    public EntityTeleportEvent(org.bukkit.entity.Entity entity) { super(entity); }
}
