// Stand-in for the Paper API: the pet to spawn.
package org.bukkit.entity;

public class Wolf extends LivingEntity implements Tameable {
    public Entity getOwner() { return other; }
}
