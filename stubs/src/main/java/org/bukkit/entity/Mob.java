// Stand-in for the Paper API: a mob, with a target.
package org.bukkit.entity;

public class Mob extends LivingEntity {
    public Entity getTarget() { return other; }
    public void setTarget(Entity target) { other = target; }
}
