// Stand-in for the Paper API.
package org.bukkit.event.entity;

public class ExplosionPrimeEvent extends EntityEvent {
    public ExplosionPrimeEvent(org.bukkit.entity.Entity entity) { super(entity); }
}
