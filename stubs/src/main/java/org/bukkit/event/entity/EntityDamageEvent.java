// Stand-in for the Paper API.
package org.bukkit.event.entity;

public class EntityDamageEvent extends EntityEvent {
    public EntityDamageEvent(org.bukkit.entity.Entity entity) { super(entity); }
}
