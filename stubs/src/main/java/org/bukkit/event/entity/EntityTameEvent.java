// Stand-in for the Paper API.
package org.bukkit.event.entity;

public class EntityTameEvent extends EntityEvent {
    public EntityTameEvent(org.bukkit.entity.Entity owner) { super(owner); }

    public org.bukkit.entity.Entity getOwner() { return entity; }
}
