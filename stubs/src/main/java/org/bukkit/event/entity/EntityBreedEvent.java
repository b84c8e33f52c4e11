// Stand-in for the Paper API.
package org.bukkit.event.entity;

public class EntityBreedEvent extends EntityEvent {
    public EntityBreedEvent(org.bukkit.entity.Entity breeder) { super(breeder); }

    public org.bukkit.entity.Entity getBreeder() { return entity; }
}
